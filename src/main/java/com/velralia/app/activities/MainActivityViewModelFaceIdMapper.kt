/*
 * RxJava mapping function that reduces each Face to its id string.
 */
package com.velralia.app.activities

import com.velralia.core.data.Face

import io.reactivex.functions.Function

internal object MainActivityViewModelFaceIdMapper : Function<Face, String> {
    override fun apply(face: Face): String = face.id
}
