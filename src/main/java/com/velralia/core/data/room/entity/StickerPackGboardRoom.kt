/*
 * Holds a Gboard sticker pack as an immutable value implementing StickerPackGboard, with a
 * required faceMyself and a faceFriend that may be null.
 */
package com.velralia.core.data.room.entity

import com.velralia.core.data.StickerPackGboard
import com.velralia.core.data.WhatsAppEmoji
import com.velralia.core.data.WhatsAppFace
import java.util.Locale

data class StickerPackGboardRoom(
    override val id: String,
    override val name: String,
    override val icon: WhatsAppEmoji,
    override val stickers: List<WhatsAppEmoji>,
    override val locale: Locale,
    override val faceMyself: WhatsAppFace,
    override val faceFriend: WhatsAppFace?
) : StickerPackGboard
