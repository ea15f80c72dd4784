/*
 * Room's form of a StickerPackExternal: all fields override the interface except createdAt, a
 * creation Date kept only on this class.
 */
package com.velralia.core.data.room.entity

import com.velralia.core.data.FaceStyle
import com.velralia.core.data.StickerPackExternal
import java.util.Date
import java.util.Locale

data class StickerPackExternalRoom(
        override val id: String,
        override val name: String,
        override val locale: Locale,
        override val style: FaceStyle,
        override val isPremium: Boolean,
        val createdAt: Date,
        override val stickers: String
) : StickerPackExternal
