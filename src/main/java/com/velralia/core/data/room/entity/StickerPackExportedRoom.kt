package com.velralia.core.data.room.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.velralia.core.data.StickerPackExported
import com.velralia.core.data.StickerPackExportedTarget
import java.util.Locale

/**
 * Exported sticker packs keyed by id. Emoji rows reference this id and are deleted with the pack.
 * Locale and target need registered Room type converters.
 */
@Entity(tableName = "exportedStickerPacks")
data class StickerPackExportedRoom(
    @PrimaryKey
    override val id: String,
    override val name: String,
    override val locale: Locale,
    override val target: StickerPackExportedTarget,
) : StickerPackExported
