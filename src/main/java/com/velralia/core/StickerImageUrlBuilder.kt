/*
 * Builds the image URL for one sticker. It fills a language-specific template from
 * StickerImageUrlTemplateRepository with face and emoji ids, then appends query parameters. The
 * constructor seeds the parameter map with the no-watermark flag and any emotion the emoji
 * carries. The chainable setters then edit that map or the animation and format fields, and
 * build() reads all of it last. build() picks the single-face or two-face template by whether a
 * friend face exists, checks that the sticker is consistent and joins the map into a query string.
 */
package com.velralia.core

import com.velralia.core.data.ConstructorEmoji
import com.velralia.core.data.ConstructorEmotionEmoji
import com.velralia.core.data.Sticker
import com.velralia.core.data.StickerImageUrlTemplateRepository
import com.velralia.core.data.StickerWithActionUnits
import com.velralia.core.data.StickerWithEmotion
import com.velralia.core.exception.AnimatedStickerWithoutIsAnimated
import com.velralia.core.exception.StickerFriendmojiWithoutFriendException
import com.velralia.core.exception.StickerMemojiWithFriendException
import com.velralia.core.utils.ColorUtils
import com.velralia.core.utils.DevelopmentUtils
import com.velralia.core.utils.LocaleCompat

import java.net.URLEncoder

import timber.log.Timber

class StickerImageUrlBuilder(
		private val sticker: Sticker,
		private val profileStorage: ProfileStorage,
		private val stickerImageUrlTemplateRepository: StickerImageUrlTemplateRepository
) {

    companion object {

        private const val KEY_DYN = "dyn"
        private const val KEY_BACKGROUND = "bg"
        private const val KEY_PT = "pt"
        private const val KEY_NO_WATERMARK = "nwm"
        private const val KEY_SZ = "sz"
        private const val KEY_EMOTION = "em"
        private const val KEY_ACTION_UNITS = "au"

    }

    /**
     * Query parameters in insertion order, since mutableMapOf keeps that order. build() writes
     * into this same map, so the values it adds stay for any later call.
     */
    private val parameters = mutableMapOf<String, String>()

    /**
     * Starts from the emoji's own flag. setIsAnimated can override it, and build() reports a
     * mismatch when it asks for animation the emoji lacks.
     */
    private var isAnimated = sticker.emoji.isAnimated

    // 1 = png, 2 = gif, 3 = webp
    private var compressionFormat: Int = if (sticker.emoji.isAnimated) {
        2
    } else {
        1
    }

    init {
        // Puts nwm=1 from the start. No setter removes that key, so every built URL carries a
        // query string.
        setHasWatermark(false)

        // Both emoji kinds carry an emotion. A sticker that itself has an emotion or action units
        // overrides this value in build().
        if (sticker.emoji is ConstructorEmoji) {
            setEmotion(sticker.emoji.emotion)
        } else if (sticker.emoji is ConstructorEmotionEmoji) {
            setEmotion(sticker.emoji.emotion)
        }
    }

    fun setBackgroundColor(color: Int): StickerImageUrlBuilder {
        parameters[KEY_BACKGROUND] = ColorUtils.convertColorIntToBackendColorString(color)
        return this
    }

    fun setHasWatermark(hasWatermark: Boolean): StickerImageUrlBuilder {
        // The key means no watermark, so the flag is inverted: true writes 0 and false writes 1.
        parameters[KEY_NO_WATERMARK] = if (hasWatermark) "0" else "1"
        return this
    }

    fun setIsFacebook(isFacebook: Boolean): StickerImageUrlBuilder {
        if (isFacebook) {
            parameters[KEY_PT] = "fb"
        } else {
            parameters.remove(KEY_PT)
        }
        return this
    }

    fun setIsAnimated(isAnimated: Boolean): StickerImageUrlBuilder {
        this.isAnimated = isAnimated
        return this
    }

    fun setSize(size: Int): StickerImageUrlBuilder {
        parameters[KEY_SZ] = size.toString()
        return this
    }

    fun setCompressionFormat(compressionFormat: Int) : StickerImageUrlBuilder {
        this.compressionFormat = compressionFormat
        return this
    }

    /**
     * A null emotion removes the key rather than writing an empty value.
     */
    fun setEmotion(emotion: String?): StickerImageUrlBuilder {
        if (emotion != null) {
            parameters[KEY_EMOTION] = emotion
        } else {
            parameters.remove(KEY_EMOTION)
        }
        return this
    }

    fun build(): String {
        val myEmoji = sticker.emoji
        val myFace = sticker.faceMyself
        val friendFace = sticker.faceFriend
        // A blank language tag from the sticker's locale falls back to en-US before the template
        // is chosen.
        val language = LocaleCompat.toLanguageTag(sticker.locale).let { if (it.isBlank()) "en-US" else it }
        val parameters = this.parameters

        myEmoji.dyn?.let { parameters[KEY_DYN] = it }

        // Overrides any emotion set earlier. For action units, em becomes the fixed marker
        // action_units and the units go under au, giving em=action_units&au=<units>.
        if (sticker is StickerWithEmotion) {
            parameters[KEY_EMOTION] = sticker.emotion
        } else if (sticker is StickerWithActionUnits) {
            parameters[KEY_EMOTION] = "action_units"
            parameters[KEY_ACTION_UNITS] = sticker.actionUnits
        }

        // A friendmoji needs a friend face, and any other emoji must not have one. Debug builds
        // throw here; other builds log through Timber and still produce a URL.
        if (myEmoji.isFriendmoji) {
            if (friendFace == null) {
                val throwable = StickerFriendmojiWithoutFriendException(myFace, myEmoji)
                if (DevelopmentUtils.isDevelopmentDebugBuild) {
                    throw throwable
                } else {
                    Timber.e(throwable)
                }
            }
        } else {
            if (friendFace != null) {
                val throwable = StickerMemojiWithFriendException(myFace, friendFace, myEmoji)
                if (DevelopmentUtils.isDevelopmentDebugBuild) {
                    throw throwable
                } else {
                    Timber.e(throwable)
                }
            }
        }

        if (isAnimated && !myEmoji.isAnimated) {
            val throwable = AnimatedStickerWithoutIsAnimated(myEmoji)
            if (DevelopmentUtils.isDevelopmentDebugBuild) {
                throw throwable
            } else {
                Timber.e(throwable)
            }
        }

        // An animated request for an animated emoji always drops the watermark, even after
        // setHasWatermark(true).
        if (isAnimated && myEmoji.isAnimated) {
            parameters[KEY_NO_WATERMARK] = "1"
        }

        // With no friend face, the single-face template is used. Otherwise the friend face fills
        // the 1 slots and the sticker's own face fills the 2 slots. {emotion} and {sticker} both
        // receive the emoji id.
        var url = if (friendFace == null) {
            stickerImageUrlTemplateRepository.getMemojiTemplate(language)
                    .replace("{face}", myFace.id.urlencode())
                    .replace("{version}", myFace.version.urlencode())
                    .replace("{emotion}", myEmoji.id.urlencode())
                    .replace("{sticker}", myEmoji.id.urlencode())
                    .run {
                        // Format codes 1, 2 and 3 map to png, gif and webp. Any other value set
                        // through setCompressionFormat fails with IllegalStateException.
                        when(compressionFormat) {
                            1 -> replace("{format}", "png".urlencode())
                            2 -> replace("{format}", "gif".urlencode())
                            3 -> replace("{format}", "webp".urlencode())
                            else -> error("Wrong compression format $compressionFormat.")
                        }
                    }
        } else {
            stickerImageUrlTemplateRepository.getFriendmojiTemplate(language)
                    .replace("{face2}", myFace.id.urlencode())
                    .replace("{version2}", myFace.version.urlencode())
                    .replace("{face1}", friendFace.id.urlencode())
                    .replace("{version1}", friendFace.version.urlencode())
                    .replace("{emotion}", myEmoji.id.urlencode())
                    .replace("{sticker}", myEmoji.id.urlencode())
                    .run {
                        when(compressionFormat) {
                            1 -> replace("{format}", "png".urlencode())
                            2 -> replace("{format}", "gif".urlencode())
                            3 -> replace("{format}", "webp".urlencode())
                            else -> error("Wrong compression format $compressionFormat.")
                        }
                    }
        }

        if (parameters.count() > 0) {
            // Values are URL-encoded but keys are not. For example, nwm=1 and em=happy give
            // ?nwm=1&em=happy.
            url += "?" + parameters.map { "${it.key}=${it.value.urlencode()}" }.joinToString("&")
        }

        return url
    }

    /**
     * Form-encodes with UTF-8, so a space becomes + rather than %20.
     */
    private fun String.urlencode(): String {
        return URLEncoder.encode(this, "UTF-8")
    }

}
