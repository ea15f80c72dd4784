package com.velralia.app.views.keyboard

import com.velralia.core.data.Hashtag

import io.reactivex.functions.Consumer

/**
 * Shows the first found hashtag in the view, or the [query] as header text when none was found.
 */
class SearchHashtagConsumer<T>(
    private val view: KeyboardStickersWithToolbarView,
    private val query: String
) : Consumer<List<Hashtag>> {

    override fun accept(t: List<Hashtag>) {
        // Only the first hashtag is used; with none, the raw query becomes the header.
        if (t.size > 0) {
            val hashtag = t[0]
            view.setHashtag(hashtag)
        } else {
            view.setTextHeader(query)
        }
    }

}
