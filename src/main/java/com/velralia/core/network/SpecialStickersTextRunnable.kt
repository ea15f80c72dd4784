/*
 * Wraps updateSpecialStickersText so it can run on whatever thread executes it. Because every
 * Throwable is caught inside run, no failure reaches that thread or its executor.
 */
package com.velralia.core.network

import android.content.Context

import timber.log.Timber

/**
 * Updates the special stickers text, logging any failure.
 */
internal class SpecialStickersTextRunnable(
    private val fetcher: RemoteDataFetcher,
    private val context: Context
) : Runnable {

    override fun run() {
        try {
            fetcher.updateSpecialStickersText(context)
        } catch (throwable: Throwable) {
            Timber.e(throwable)
        }
    }

}
