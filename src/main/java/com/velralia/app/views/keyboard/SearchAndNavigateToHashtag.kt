/*
 * Feeds the latest keyboard locale, and within it the latest hashtag list, into a sticker search
 * whose results go to the given view. Both Rx sources keep only the newest item under
 * backpressure, and flatMapLatest cancels any running inner work when a newer locale or hashtag
 * list arrives.
 */
package com.velralia.app.views.keyboard

import com.velralia.core.data.Hashtag
import io.reactivex.BackpressureStrategy
import io.reactivex.Observable
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.reactive.asFlow

suspend fun KeyboardView.searchAndNavigateToHashtag(
    observableHashtags: Observable<List<Hashtag>>,
    v: KeyboardStickersWithToolbarView
) {
    // One step instance is shared by the search flat-map and the final collector, for every
    // locale.
    val step = HashtagSearchStep(this, v)
    subjectLocale
        .toFlowable(BackpressureStrategy.LATEST)
        .asFlow()
        .flatMapLatest { locale ->
            // Only the first hashtag is searched; an empty list shows no stickers.
            val stickersLambda = HashtagStickersLambda(locale, HashtagSearchFlatMap(step))
            // Rebuilt for each locale, so switching locale also restarts the hashtag subscription.
            observableHashtags
                .toFlowable(BackpressureStrategy.LATEST)
                .asFlow()
                .flatMapLatest { hashtags ->
                    flow { stickersLambda.invoke(this, hashtags) }
                }
        }
        .collect(HashtagStickersCollector(step))
}
