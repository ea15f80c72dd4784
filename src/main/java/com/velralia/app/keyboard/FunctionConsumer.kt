/*
 * Adapts a Kotlin lambda to RxJava's Consumer interface.
 */
package com.velralia.app.keyboard

import io.reactivex.functions.Consumer

internal class FunctionConsumer(private val function: (Any?) -> Any) : Consumer<Any?> {
    override fun accept(t: Any?) {
        // The lambda's return value is discarded.
        function.invoke(t)
    }
}
