package com.velralia.core.data

/**
 * An emoji of an exported pack with the faces it was exported with; emojis holds its emoji
 * characters (WhatsApp wants them per sticker).
 */
interface StickerPackExportedEmoji : Emoji {
    val emojis: String?
    val faceMyself: Face
    val faceFriend: Face?
}
