/*
 * A second RxJava Throwable consumer whose accept ignores its argument.
 */
package com.velralia.app.keyboard

import io.reactivex.functions.Consumer

internal object SilentErrorConsumerTwo : Consumer<Throwable> { override fun accept(t: Throwable?) { } }
