/*
 * Immutable value implementing StickerPackWhatsAppIconData, pairing an icon emoji with a locale
 * and faces.
 */
package com.velralia.core.data.room.entity

import com.velralia.core.data.StickerPackWhatsAppIconData
import com.velralia.core.data.WhatsAppEmoji
import com.velralia.core.data.WhatsAppFace
import java.util.Locale

/**
 * faceFriend may be null, while icon, locale and faceMyself may not.
 */
data class StickerPackWhatsAppIconDataRoom(
    override val icon: WhatsAppEmoji,
    override val locale: Locale,
    override val faceMyself: WhatsAppFace,
    override val faceFriend: WhatsAppFace?
) : StickerPackWhatsAppIconData
