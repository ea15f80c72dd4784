/*
 * Reads and stores Gboard sticker packs through Room. Pack rows and their id and name metadata
 * come from sticker_pack_gboard, while icon and sticker data are read from
 * sticker_pack_whats_app_emoji by sticker_pack_id. The single-pack selects return null for an
 * unknown id, and insertStickerPack replaces an existing row.
 */
package com.velralia.core.data.room.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.velralia.core.data.room.entity.StickerPackGboardIconDataRoom
import com.velralia.core.data.room.entity.StickerPackGboardMetadataRoom
import com.velralia.core.data.room.entity.StickerPackGboardRoom
import com.velralia.core.data.room.entity.StickerPackGboardStickerDataRoom

@Dao
abstract class StickerPackGboardDao {

    /**
     * Selecting only id and name lets Room fill the lighter metadata type; the overload with no
     * argument returns the metadata of every pack, or an empty list when there are none.
     */
    @Query("SELECT id, name FROM sticker_pack_gboard WHERE id = :stickerPackId")
    abstract fun selectMetadata(stickerPackId: String): StickerPackGboardMetadataRoom?

    @Query("SELECT id, name FROM sticker_pack_gboard")
    abstract fun selectMetadata(): List<StickerPackGboardMetadataRoom>

    /**
     * The icon and the stickers are rows of sticker_pack_whats_app_emoji with the pack's id;
     * is_icon marks the icon.
     */
    @Query("SELECT * FROM sticker_pack_whats_app_emoji WHERE sticker_pack_id = :stickerPackId AND is_icon = 1")
    abstract fun selectIcon(stickerPackId: String): StickerPackGboardIconDataRoom?

    @Query("SELECT * FROM sticker_pack_whats_app_emoji WHERE sticker_pack_id = :stickerPackId")
    abstract fun selectStickerData(stickerPackId: String): StickerPackGboardStickerDataRoom?

    @Query("SELECT * FROM sticker_pack_gboard WHERE id = :stickerPackId")
    abstract fun selectStickerPack(stickerPackId: String): StickerPackGboardRoom?

    @Query("SELECT * FROM sticker_pack_gboard")
    abstract fun selectStickerPacks(): List<StickerPackGboardRoom>

    /**
     * REPLACE overwrites a stored pack with the same key, together with its sticker rows.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertStickerPack(stickerPack: StickerPackGboardRoom)
}
