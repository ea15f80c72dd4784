/*
 * Identifies a Gboard sticker pack by its id and display name.
 */
package com.velralia.core.data

interface StickerPackGboardMetadata {
    val id: String
    val name: String
}
