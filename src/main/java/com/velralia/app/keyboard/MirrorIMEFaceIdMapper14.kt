/*
 * RxJava Function mapping each Face to its id, returning the id unchanged.
 */
package com.velralia.app.keyboard

import com.velralia.core.data.Face

import io.reactivex.functions.Function

internal object MirrorIMEFaceIdMapper14 : Function<Face, String?> {

    override fun apply(t: Face): String {
        return t.id
    }
}
