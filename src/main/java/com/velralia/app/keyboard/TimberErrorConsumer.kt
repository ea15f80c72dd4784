/*
 * RxJava error consumer that logs each throwable through Timber.e.
 */
package com.velralia.app.keyboard

import io.reactivex.functions.Consumer
import timber.log.Timber

internal object TimberErrorConsumer : Consumer<Throwable> { override fun accept(t: Throwable?) { Timber.e(t) } }
