/*
 * RxJava error consumer that drops every throwable without any logging.
 */
package com.velralia.app.keyboard

import io.reactivex.functions.Consumer

internal object SilentErrorConsumer : Consumer<Throwable> { override fun accept(t: Throwable?) { } }
