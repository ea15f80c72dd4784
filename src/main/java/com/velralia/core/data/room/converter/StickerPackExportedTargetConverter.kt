/*
 * Lets Room store StickerPackExportedTarget as its string value and read it back; null maps to
 * null in both directions.
 */
package com.velralia.core.data.room.converter

import androidx.room.TypeConverter
import com.velralia.core.data.StickerPackExportedTarget

object StickerPackExportedTargetConverter {

    @TypeConverter
    @JvmStatic
    fun toTarget(targetName: String?) = targetName?.let { name ->
        when (name) {
            // Any other non-null name throws IllegalArgumentException instead of mapping to null.
            StickerPackExportedTarget.WHATSAPP.value -> StickerPackExportedTarget.WHATSAPP
            else -> throw IllegalArgumentException("Wrong StickerPackExportedTarget $targetName.")
        }
    }

    @TypeConverter
    @JvmStatic
    fun toName(target: StickerPackExportedTarget?) = target?.value
}
