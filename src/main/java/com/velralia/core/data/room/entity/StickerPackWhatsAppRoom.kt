/*
 * Immutable value implementing StickerPackWhatsApp, carrying the id, name, icon, locale and face
 * fields of the smaller types plus stickers.
 */
package com.velralia.core.data.room.entity

import com.velralia.core.data.StickerPackWhatsApp
import com.velralia.core.data.WhatsAppEmoji
import com.velralia.core.data.WhatsAppFace
import java.util.Locale

/**
 * stickers is a read-only List, and equality compares it element by element.
 */
data class StickerPackWhatsAppRoom(
    override val id: String,
    override val name: String,
    override val icon: WhatsAppEmoji,
    override val stickers: List<WhatsAppEmoji>,
    override val locale: Locale,
    override val faceMyself: WhatsAppFace,
    override val faceFriend: WhatsAppFace?
) : StickerPackWhatsApp
