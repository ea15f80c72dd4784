/*
 * Defers one storeResponseEmojisSort call as a Runnable, so it can be handed to an executor and
 * run later; run passes on only the face ids, and the friend id is null when faceFriend is absent.
 */
package com.velralia.core.network

import com.velralia.core.data.Face
import com.velralia.core.network.response.EmojisSortResponse

import java.util.Locale

/**
 * Stores [response] for [faceMyself] and the optional [faceFriend].
 */
internal class EmojiSortIterationRunnable (
    private val fetcher: RemoteDataFetcher,
    private val locale: Locale,
    private val faceMyself: Face,
    private val faceFriend: Face?,
    private val response: EmojisSortResponse
) : Runnable {

    override fun run() {
        fetcher.storeResponseEmojisSort(locale, faceMyself.id, faceFriend?.id, response)
    }
}
