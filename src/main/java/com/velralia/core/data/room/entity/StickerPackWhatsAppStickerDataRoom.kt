/*
 * Immutable value implementing StickerPackWhatsAppStickerData, with the icon data's locale and
 * faces but no icon.
 */
package com.velralia.core.data.room.entity

import com.velralia.core.data.StickerPackWhatsAppStickerData
import com.velralia.core.data.WhatsAppFace
import java.util.Locale

/**
 * Only faceFriend accepts null here.
 */
data class StickerPackWhatsAppStickerDataRoom(
    override val locale: Locale,
    override val faceMyself: WhatsAppFace,
    override val faceFriend: WhatsAppFace?
) : StickerPackWhatsAppStickerData
