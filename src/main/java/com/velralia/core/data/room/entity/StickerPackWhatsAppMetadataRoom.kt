/*
 * Immutable id and name pair implementing StickerPackWhatsAppMetadata; equality compares both.
 */
package com.velralia.core.data.room.entity

import com.velralia.core.data.StickerPackWhatsAppMetadata

data class StickerPackWhatsAppMetadataRoom(
    override val id: String,
    override val name: String
) : StickerPackWhatsAppMetadata
