/*
 * Receives a Throwable through RxJava's Consumer interface and ignores it, never propagating it.
 */
package com.velralia.app.keyboard

import io.reactivex.functions.Consumer

internal object MirrorIMEErrorConsumer13 : Consumer<Throwable> {

    override fun accept(t: Throwable) {
        // Do nothing
    }
}
