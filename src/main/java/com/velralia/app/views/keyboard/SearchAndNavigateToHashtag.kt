package com.velralia.app.views.keyboard

import com.velralia.core.data.Hashtag
import io.reactivex.BackpressureStrategy
import io.reactivex.Observable
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.reactive.asFlow

suspend fun KeyboardView.searchAndNavigateToHashtag(
    observableHashtags: Observable<List<Hashtag>>,
    v: KeyboardStickersWithToolbarView
) {
    // Each new locale cancels the previous hashtag search; LATEST keeps only the newest value when
    // collection falls behind.
    subjectLocale
        .toFlowable(BackpressureStrategy.LATEST)
        .asFlow()
        .flatMapLatest { locale ->
            observableHashtags
                .toFlowable(BackpressureStrategy.LATEST)
                .asFlow()
                .flatMapLatest {
                    channelFlow {
                        // Only the first hashtag is searched; an empty list emits nothing, so the
                        // view keeps its current stickers.
                        val flow = it.firstOrNull()?.name?.let { hashtagName ->
                            val searchSticker = repositorySticker
                                .searchSticker(locale, hashtagName)
                                .toFlowable()
                            val getStickersInHashtag = repositorySticker
                                .getStickersInHashtag(locale, hashtagName)
                                .toFlowable()

                            // Falls back to the hashtag's own stickers when the search completes
                            // without emitting anything.
                            searchSticker
                                .switchIfEmpty(getStickersInHashtag)
                                .asFlow()
                        } ?: emptyFlow()

                        flow.collectLatest { send(it) }
                    }
                }
        }
        .collect {
            v.setStickers(it)
        }
}
