/*
 * Builds a bare Intent whose only content is the given banner value under the "banner" extra key.
 */
package com.velralia.app.utils

import android.content.Intent

import com.velralia.app.BannerEnum

object BannerIntentUtils {
    fun createBannerClickIntent(bannerItem : BannerEnum) : Intent {
        val intent = Intent()
        intent.putExtra("banner", bannerItem)
        return intent
    }
}
