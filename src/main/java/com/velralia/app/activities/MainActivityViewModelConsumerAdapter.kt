/*
 * Adapts a Kotlin function to an RxJava Consumer, forwarding each value unchanged.
 */
package com.velralia.app.activities

import io.reactivex.functions.Consumer

internal class MainActivityViewModelConsumerAdapter<T>(
    private val function: (T) -> Unit
) : Consumer<T> {

    override fun accept(t: T) {
        function(t)
    }
}
