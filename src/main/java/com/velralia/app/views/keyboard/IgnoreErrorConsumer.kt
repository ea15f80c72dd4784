package com.velralia.app.views.keyboard

import io.reactivex.functions.Consumer

/** Swallows errors without handling them. */
object IgnoreErrorConsumer : Consumer<Throwable> {

    /**
     * The throwable is dropped; nothing is logged or rethrown.
     */
    override fun accept(t: Throwable) {
    }
}
