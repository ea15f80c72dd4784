/*
 * An id and name pair implementing StickerPackGboardMetadata, with only data class equality and
 * copying.
 */
package com.velralia.core.data.room.entity

import com.velralia.core.data.StickerPackGboardMetadata

data class StickerPackGboardMetadataRoom(
    override val id: String,

    override val name: String
) : StickerPackGboardMetadata
