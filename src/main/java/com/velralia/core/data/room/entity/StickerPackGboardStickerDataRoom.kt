/*
 * Carries just the locale and faces of a Gboard sticker pack as an immutable value; faceMyself is
 * required, faceFriend optional.
 */
package com.velralia.core.data.room.entity

import com.velralia.core.data.StickerPackGboardStickerData
import com.velralia.core.data.WhatsAppFace
import java.util.Locale

data class StickerPackGboardStickerDataRoom(
    override val locale: Locale,
    override val faceMyself: WhatsAppFace,
    override val faceFriend: WhatsAppFace?
) : StickerPackGboardStickerData
