/*
 * Groups the emoji icon, locale and faces behind a sticker pack icon. The own face is required,
 * and the friend face may be null.
 */
package com.velralia.core.data.room.entity

import com.velralia.core.data.StickerPackGboardIconData
import com.velralia.core.data.WhatsAppEmoji
import com.velralia.core.data.WhatsAppFace
import java.util.Locale

data class StickerPackGboardIconDataRoom(
    override val icon: WhatsAppEmoji,

    override val locale: Locale,

    override val faceMyself: WhatsAppFace,

    override val faceFriend: WhatsAppFace?
) : StickerPackGboardIconData
