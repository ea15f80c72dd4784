/*
 * Builds sticker file names. getFileName joins the emoji, face, friend-face and locale parts with
 * underscores, plus optional dynamic, emotion or action-unit parts. The two public functions then
 * add background colour, size and an extension.
 */
package com.velralia.core.data

import android.os.Parcelable
import java.util.Locale

/**
 * An emoji drawn with the user's face, and a friend's face for friendmoji, in a locale.
 */
interface Sticker : Parcelable {
    val faceMyself: Face
    val faceFriend: Face?
    val emoji: Emoji
    val locale: Locale
}

/**
 * Case is changed with Locale.US so the result does not depend on the device's case rules;
 * Locale("en", "US") gives "en_US", and a blank country gives just "en".
 */
private fun localeToGetEmojisString(locale: Locale): String {
    return StringBuilder(5)
        .apply {
            append(locale.language.toLowerCase(Locale.US))

            val country = locale.country

            if (country.isNotBlank()) {
                append("_")
                append(country.toUpperCase(Locale.US))
            }
        }
        .toString()
}

/**
 * Example: emoji id 7, own face 12 version 3, no friend, locale en_US, and no optional parts give
 * "7_12_3_en_US"; a friend face 20 version 1 makes it "7_12_3_20_1_en_US".
 */
private fun getFileName(sticker: Sticker) = StringBuilder()
    .apply {
        append(sticker.emoji.id)

        append("_")
        append(sticker.faceMyself.id)
        append("_")
        append(sticker.faceMyself.version)
        append("_")

        val faceFriend = sticker.faceFriend

        if (faceFriend != null) {
            append(faceFriend.id)
            append("_")
            append(faceFriend.version)
            append("_")
        }

        append(localeToGetEmojisString(sticker.locale))

        if (sticker.emoji.dyn != null) {
            append("_")
            append(sticker.emoji.dyn)
        }

        if (sticker.emoji is ConstructorEmoji) {
            append("_")
            append((sticker.emoji as ConstructorEmoji).emotion)
        }


        // Only the outermost wrapper is checked, and emotion wins, so a StickerWithEmotion
        // wrapping a StickerWithActionUnits gets no hash part.
        if (sticker is StickerWithEmotion) {
            append("_")
            append(sticker.emotion)
        } else if (sticker is StickerWithActionUnits) {
            append("_")
            append(sticker.actionUnitsHash)
        }
    }
    .toString()

fun getStickerDisplayFileName(
    sticker: Sticker, backgroundColor: String,
    compressionFormat: Int? = null,
    size: Int? = null
) = StringBuilder(getFileName(sticker))
    .apply {
        append("_${backgroundColor}")

        if (size != null) {
            append("_${size}")
        }

        // Only codes 1, 2 and 3 are accepted and any other throws; null picks GIF for animated
        // emoji and PNG otherwise.
        if (compressionFormat != null) {
            when (compressionFormat) {
                1 -> append(".png")
                2 -> append(".gif")
                3 -> append(".webp")
                else -> throw IllegalArgumentException("Wrong compression format ${compressionFormat}.")
            }
        } else {
            if (sticker.emoji.isAnimated) {
                append(".gif")
            } else {
                append(".png")
            }
        }
    }
    .toString()

fun getStickerShareFileName(
    sticker: Sticker, compressionFormat: Int, backgroundColor: String,
    hasWatermark: Boolean,
    size: Int? = null
) = StringBuilder(getFileName(sticker))
    .apply {
        append("_${backgroundColor}")
        append("_${(if (hasWatermark) "watermark" else "nowatermark")}")

        if (size != null) {
            append("_${size}")
        }

        // Unlike display names, a format is required here, and the watermark part plus "_share"
        // keep share names apart from display names.
        when (compressionFormat) {
            1 -> append("_share.png")
            2 -> append("_share.gif")
            3 -> append("_share.webp")
            else -> throw IllegalArgumentException("Wrong compression format ${compressionFormat}.")
        }
    }
    .toString()
