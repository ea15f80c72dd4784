/*
 * Stores sticker image URL templates from a config response in private shared preferences and
 * resolves them per locale. Each getter tries the v3 template with its locale placeholder filled,
 * then a per-locale key, then an unlocalized key, then an empty string.
 */
package com.velralia.core.data

import android.content.Context

import com.velralia.core.network.response.ConfigResponse

import java.net.URLEncoder

class StickerImageUrlTemplateRepository(context: Context) {
    private val sharedPreferences = context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE)

    fun update(response: ConfigResponse) {
        // A null passed to putString removes the key, so a missing v3 template makes the getters
        // fall back; apply writes to disk in the background, but the new values can be read at
        // once.
        sharedPreferences.edit()
            .putString(KEY_MEMOJI_TEMPLATE_V3, response.memojiImageUrlTemplate)
            .putString(KEY_FRIENDMOJI_TEMPLATE_V3, response.friendmojiImageUrlTemplate)
            .apply()
    }

    fun getMemojiTemplate(locale: String): String {
        // Example: v3 template "a/{locale}/b" with locale "en_US" gives "a/en_US/b"; with no v3
        // entry, the key "memoji_template_en_US" is read.
        val localizedTemplate = sharedPreferences.getString(KEY_MEMOJI_TEMPLATE_V3, null)
            ?.replace(LOCALE_TEMPLATE, URLEncoder.encode(locale, "UTF-8"))
            ?: sharedPreferences.getString("${KEY_MEMOJI_TEMPLATE}_${locale}", null)

        return localizedTemplate ?: sharedPreferences.getString(KEY_MEMOJI_TEMPLATE, "") ?: ""
    }

    fun getFriendmojiTemplate(locale: String): String {
        val localizedTemplate = sharedPreferences.getString(KEY_FRIENDMOJI_TEMPLATE_V3, null)
            ?.replace(LOCALE_TEMPLATE, URLEncoder.encode(locale, "UTF-8"))
            ?: sharedPreferences.getString("${KEY_FRIENDMOJI_TEMPLATE}_${locale}", null)

        return localizedTemplate ?: sharedPreferences.getString(KEY_FRIENDMOJI_TEMPLATE, "") ?: ""
    }

    companion object {
        private const val SHARED_PREFERENCES_NAME =
            "d2n15bd3-2d29-43jz-1209-be14v3151i46"

        private const val KEY_MEMOJI_TEMPLATE = "memoji_template"
        private const val KEY_FRIENDMOJI_TEMPLATE = "friendmoji_template"
        private const val KEY_MEMOJI_TEMPLATE_V3 = "memoji_template_v3"
        private const val KEY_FRIENDMOJI_TEMPLATE_V3 = "friendmoji_template_v3"

        // Placeholder in v3 templates that is replaced with the URL-encoded locale
        private const val LOCALE_TEMPLATE = "{locale}"
    }
}
