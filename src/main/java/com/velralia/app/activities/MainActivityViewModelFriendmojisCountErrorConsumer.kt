/*
 * RxJava error consumer that ignores every Throwable passed to it.
 */
package com.velralia.app.activities

import io.reactivex.functions.Consumer

internal object MainActivityViewModelFriendmojisCountErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) { /* do nothing */ }
}
