/*
 * Keeps two sticker counters in private shared preferences, each behind an IntegerPreference
 * delegate, and reports both in one Mira event before zeroing them. Both public methods are
 * synchronized on the instance, so an increment and a send on the same object cannot interleave.
 */
package com.velralia.core.data.repository

import android.content.Context
import android.content.SharedPreferences
import com.velralia.core.IntegerPreference
import com.velralia.mira.Mira

class StickerImageAnalytics(
    context: Context,
    private val mira: Mira
) {

    private val sharedPreferences: SharedPreferences by lazy {
        context.getSharedPreferences(
            "sticker_image_analytics_v1",
            Context.MODE_PRIVATE
        )
    }

    private val renderedStickersCountPreference = IntegerPreference(
        sharedPreferences,
        KEY_RENDERED_STICKERS_COUNT,
        0
    )
    /**
     * Reads and writes of this property go through renderedStickersCountPreference, which uses the
     * key above and defaults to 0.
     */
    private var renderedStickersCount by renderedStickersCountPreference

    private val downloadedStickersCountPreference = IntegerPreference(
        sharedPreferences,
        KEY_DOWNLOADED_STICKERS_COUNT,
        0
    )
    private var downloadedStickersCount by downloadedStickersCountPreference

    @Synchronized
    fun incrementDownloadedStickersCount() {
        // The ++ on a delegated property is a read followed by a separate write.
        downloadedStickersCount++
    }

    @Synchronized
    fun sendAnalytics() {
        // No event is sent when both counters are zero, but one non-zero counter is enough: 0
        // rendered and 3 downloaded logs (0, 3).
        if (renderedStickersCount > 0 || downloadedStickersCount > 0) {
            mira.logEventStickersRenderedAndDownloaded(
                renderedStickersCount,
                downloadedStickersCount
            )

            // The counters are zeroed only after the event is logged, so the next send reports
            // only what was counted since this one.
            renderedStickersCount = 0
            downloadedStickersCount = 0
        }
    }

    companion object {
        private const val KEY_RENDERED_STICKERS_COUNT = "rendered_stickers_count"
        private const val KEY_DOWNLOADED_STICKERS_COUNT = "downloaded_stickers_count"
    }
}
