package com.velralia.app.views.keyboard

import com.velralia.core.data.Hashtag
import com.velralia.core.data.Sticker

import java.util.Locale

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flowOf

/**
 * Looks up stickers for the first found hashtag, or emits an empty list when none is found.
 */
class HashtagStickersLambda(
    internal val locale: Locale,
    internal val parent: HashtagSearchFlatMap
) {

    suspend fun invoke(
        collector: FlowCollector<List<Sticker>>,
        hashtags: List<Hashtag>
    ) {
        // With no hashtag, one empty list is still emitted to the collector; otherwise only the
        // first hashtag's stickers are collected, for this locale.
        if (hashtags.isEmpty()) {
            flowOf(emptyList<Sticker>())
        } else {
            parent.parent.keyboardView.repositorySticker.getStickersForHashtagFlow(locale, hashtags.first())
        }.collect(collector)
    }

}
