package com.velralia.app.views.keyboard

import io.reactivex.functions.Consumer

/**
 * Ignores errors of the hashtag search.
 */
object SearchHashtagErrorConsumer : Consumer<Throwable> {

    /**
     * Errors are swallowed, so a failed search leaves the view unchanged.
     */
    override fun accept(t: Throwable) = Unit

}
