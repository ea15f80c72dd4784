/*
 * Stores a batch of fetched responses through the fetcher in one run, in a fixed order: static
 * data, emojis, emoji sort, then dynamic data. Each nullable response is stored only when present,
 * while dynamic data is stored on every run.
 */
package com.velralia.core.network

import com.velralia.core.data.FaceStyle
import com.velralia.core.network.response.DynamicDataResponse
import com.velralia.core.network.response.EmojisSortResponse
import com.velralia.core.network.response.GetEmojisResponse
import com.velralia.core.network.response.StaticDataResponse

import java.util.Locale

internal class FetchMainRunnable(
    private val fetcher: RemoteDataFetcher,

    private val responseStaticData: StaticDataResponse?,
    private val responseStaticDataEnUs: StaticDataResponse?,

    private val locale: Locale,

    private val responseEmojisData: GetEmojisResponse?,
    private val faceStyle: FaceStyle,
    private val forceMyselfFaceId: String?,

    private val responseEmojisSort: EmojisSortResponse?,
    private val faceMyselfId: String?,

    private val responseDynamicData: DynamicDataResponse
) : Runnable {

    override fun run() {
        responseStaticData?.let { fetcher.storeResponseStaticData(it, responseStaticDataEnUs, locale) }

        responseEmojisData?.let { fetcher.storeResponseGetEmojis(locale, faceStyle, it, forceMyselfFaceId) }

        // The sort is stored only when both the response and faceMyselfId are non-null. It is
        // stored with no friend, and the refreshed key is built from the same locale, id and null
        // friend as the store call.
        if (responseEmojisSort != null) {
            if (faceMyselfId != null) {
                fetcher.storeResponseEmojisSort(locale, faceMyselfId, null, responseEmojisSort)
                fetcher.refreshEmojisSortKey(fetcher.createEmojisSortKey(locale, faceMyselfId, null))
            }
        }

        fetcher.storeResponseDynamicData(responseDynamicData)
    }
}
