package com.velralia.app.views.keyboard

import io.reactivex.functions.Consumer

/**
 * Consumer which delegates to a [function].
 */
class FunctionConsumer(private val function: (Any?) -> Unit) : Consumer<Any?> {
    /**
     * Null values reach the function unchanged.
     */
    override fun accept(value: Any?) = function(value)
}
