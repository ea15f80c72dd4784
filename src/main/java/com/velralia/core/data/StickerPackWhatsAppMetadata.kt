/*
 * Identifies a WhatsApp sticker pack by its id and display name.
 */
package com.velralia.core.data

interface StickerPackWhatsAppMetadata {
    val id: String
    val name: String
}
