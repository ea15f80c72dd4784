/*
 * Builds a sticker image URL. It fills a locale-specific memoji or friendmoji template with
 * URL-encoded face, version and emoji ids and the format extension, then appends the collected
 * query parameters. Mismatches between the sticker's faces, its emoji and the animation flag are
 * only logged through Timber. The one failure that throws is an unknown compression format.
 */
package com.velralia.core.data.repository

import com.velralia.core.data.FaceStyle
import com.velralia.core.data.Sticker
import com.velralia.core.data.StickerImageUrlTemplateRepository
import com.velralia.core.data.StickerWithActionUnits
import com.velralia.core.data.StickerWithEmotion
import com.velralia.core.exception.AnimatedStickerWithoutIsAnimated
import com.velralia.core.exception.StickerFriendmojiWithoutFriendException
import com.velralia.core.exception.StickerMemojiWithFriendException
import com.velralia.core.utils.ColorUtils
import java.net.URLEncoder
import timber.log.Timber

class StickerImageUrlRepository(
    private val stickerImageUrlTemplateRepository: StickerImageUrlTemplateRepository
) {

    /**
     * URLEncoder does form encoding, so a space becomes "+".
     */
    private fun String.urlencode(): String = URLEncoder.encode(this, "UTF-8")

    fun getStickerImageUrl(
        sticker: Sticker,
        isAnimated: Boolean = sticker.emoji.isAnimated,
        compressionFormat: Int? = null,
        hasWatermark: Boolean = false,
        backgroundColor: Int? = null,
        isFacebook: Boolean? = null,
        size: Int? = null
    ): String {
        // Query params
        val queryParams = mutableMapOf<String, String>()
        // The flag is inverted: hasWatermark = true sends "0" and false sends "1".
        queryParams[KEY_NO_WATERMARK] = if (hasWatermark) "0" else "1"
        if (backgroundColor != null) {
            queryParams[KEY_BACKGROUND_COLOR] =
                    ColorUtils.convertColorIntToBackendColorString(backgroundColor)
        }
        if (isFacebook == true) {
            queryParams[KEY_PT] = "fb"
        }
        if (size != null) {
            queryParams[KEY_SIZE] = size.toString()
        }

        // Compute preferred compression format: 1 - png, 2 - gif, 3 - webp
        val compression = compressionFormat ?: if (sticker.emoji.isAnimated) {
            // The format is chosen only when none is passed in, and it follows emoji.isAnimated
            // rather than the isAnimated argument. An animated KENGA or ANIME face gives gif (2),
            // MAU gives webp (3), and a static emoji gives png (1).
            when (sticker.faceMyself.style) {
                FaceStyle.KENGA -> 2
                FaceStyle.MAU -> 3
                FaceStyle.ANIME -> 2
            }
        } else {
            1
        }

        val emoji = sticker.emoji
        val faceMyself = sticker.faceMyself
        val faceFriend = sticker.faceFriend

        // A blank language tag falls back to "en-US" before the template is looked up.
        val locale = sticker.locale.toLanguageTag().ifBlank { "en-US" }

        val dyn = emoji.dyn
        if (dyn != null) {
            queryParams[KEY_DYN] = dyn
        }

        // Emotions
        when (sticker) {
            is StickerWithEmotion -> {
                // An emotion sticker sends its emotion as em. An action-units sticker sends the
                // literal "action_units" as em and its units as au.
                queryParams[KEY_EMOTION] = sticker.emotion
            }

            is StickerWithActionUnits -> {
                queryParams[KEY_EMOTION] = "action_units"
                queryParams[KEY_ACTION_UNITS] = sticker.actionUnits
            }

            else -> Unit
        }

        // Checking what sticker we have (simple or friendmoji)
        if (emoji.isFriendmoji) {
            // The mismatch is logged and the URL is still built. Without a friend face the memoji
            // template is used below.
            if (faceFriend == null) {
                val exception = StickerFriendmojiWithoutFriendException(faceMyself, emoji)
                Timber.e(exception)
            }
        } else {
            if (faceFriend != null) {
                val exception = StickerMemojiWithFriendException(faceMyself, faceFriend, emoji)
                Timber.e(exception)
            }
        }

        // If isAnimated passed, check that emoji is animated
        if (isAnimated && !emoji.isAnimated) {
            // This is only logged. The watermark override below does not apply in this case.
            val exception = AnimatedStickerWithoutIsAnimated(emoji)
            Timber.e(exception)
        }
        // This replaces whatever hasWatermark produced above.
        if (isAnimated && emoji.isAnimated) {
            // Never use watermark for animated stickers
            queryParams[KEY_NO_WATERMARK] = "1"
        }

        val faceFriendSafe = faceFriend

        // The template is chosen by whether a friend face is present, not by emoji.isFriendmoji.
        // In a friendmoji the sticker's own face fills face2 and version2 and the friend fills
        // face1 and version1. Both {emotion} and {sticker} receive emoji.id.
        val template = if (faceFriendSafe == null) {
            stickerImageUrlTemplateRepository
                .getMemojiTemplate(locale)
                .replace("{face}", faceMyself.id.urlencode())
                .replace("{version}", faceMyself.version.urlencode())
                .replace("{emotion}", emoji.id.urlencode())
                .replace("{sticker}", emoji.id.urlencode())
        } else {
            stickerImageUrlTemplateRepository
                .getFriendmojiTemplate(locale)
                .replace("{face2}", faceMyself.id.urlencode())
                .replace("{version2}", faceMyself.version.urlencode())
                .replace("{face1}", faceFriendSafe.id.urlencode())
                .replace("{version1}", faceFriendSafe.version.urlencode())
                .replace("{emotion}", emoji.id.urlencode())
                .replace("{sticker}", emoji.id.urlencode())
        }.replace(
            "{format}", when (compression) {
                // Any other value that is passed in explicitly, such as 4, makes error() throw an
                // IllegalStateException.
                1 -> "png"
                2 -> "gif"
                3 -> "webp"
                else -> error("Wrong compression format $compression.")
            }.urlencode()
        )

        return if (queryParams.isEmpty()) {
            template
        } else {
            // Values are encoded but keys are not, and entries keep insertion order. For example,
            // a static sticker with hasWatermark = false and size = 512 gives "<template with
            // png>?nwm=1&sz=512".
            val queryString = queryParams
                .map { "${it.key}=${it.value.urlencode()}" }
                .joinToString("&")

            "$template?$queryString"
        }
    }

    private companion object {
        private const val KEY_NO_WATERMARK = "nwm"
        private const val KEY_DYN = "dyn"
        private const val KEY_EMOTION = "em"
        private const val KEY_ACTION_UNITS = "au"

        private const val KEY_SIZE = "sz"

        private const val KEY_PT = "pt"

        private const val KEY_BACKGROUND_COLOR = "bg"
    }
}
