/*
 * Reads and stores WhatsApp sticker packs: sticker_pack_whats_app holds the packs and their id and
 * name metadata, and sticker_pack_whats_app_emoji holds each pack's icon and sticker rows. For a
 * single-object return type, Room reads only the first matching row, so selectStickerData yields
 * one of a pack's rows.
 */
package com.velralia.core.data.room.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.velralia.core.data.room.entity.StickerPackWhatsAppIconDataRoom
import com.velralia.core.data.room.entity.StickerPackWhatsAppMetadataRoom
import com.velralia.core.data.room.entity.StickerPackWhatsAppRoom
import com.velralia.core.data.room.entity.StickerPackWhatsAppStickerDataRoom

@Dao
abstract class StickerPackWhatsAppDao {

    /**
     * Returns null for an unknown id; the two overloads differ only in the filter on id.
     */
    @Query("SELECT id, name FROM sticker_pack_whats_app WHERE id = :stickerPackId")
    abstract fun selectMetadata(stickerPackId: String): StickerPackWhatsAppMetadataRoom?

    @Query("SELECT id, name FROM sticker_pack_whats_app")
    abstract fun selectMetadata(): List<StickerPackWhatsAppMetadataRoom>

    /**
     * The icon and the stickers are rows of sticker_pack_whats_app_emoji with the pack's id;
     * is_icon marks the icon.
     */
    @Query("SELECT * FROM sticker_pack_whats_app_emoji WHERE sticker_pack_id = :stickerPackId AND is_icon = 1")
    abstract fun selectIcon(stickerPackId: String): StickerPackWhatsAppIconDataRoom?

    @Query("SELECT * FROM sticker_pack_whats_app_emoji WHERE sticker_pack_id = :stickerPackId")
    abstract fun selectStickerData(stickerPackId: String): StickerPackWhatsAppStickerDataRoom?

    @Query("SELECT * FROM sticker_pack_whats_app WHERE id = :stickerPackId")
    abstract fun selectStickerPack(stickerPackId: String): StickerPackWhatsAppRoom?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertStickerPack(stickerPack: StickerPackWhatsAppRoom)
}
