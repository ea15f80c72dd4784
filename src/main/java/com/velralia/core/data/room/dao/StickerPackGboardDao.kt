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
     * Each per-pack select returns null when no row has this stickerPackId.
     */
    @Query("SELECT * FROM stickerPackGboardMetadataTable WHERE stickerPackId = :stickerPackId")
    abstract fun selectMetadata(stickerPackId: String): StickerPackGboardMetadataRoom?

    @Query("SELECT * FROM stickerPackGboardMetadataTable")
    abstract fun selectMetadata(): List<StickerPackGboardMetadataRoom>

    /**
     * The icon and sticker data live in their own tables, keyed by the same stickerPackId as the
     * pack.
     */
    @Query("SELECT * FROM stickerPackGboardIconDataTable WHERE stickerPackId = :stickerPackId")
    abstract fun selectIcon(stickerPackId: String): StickerPackGboardIconDataRoom?

    @Query("SELECT * FROM stickerPackGboardStickerDataTable WHERE stickerPackId = :stickerPackId")
    abstract fun selectStickerData(stickerPackId: String): StickerPackGboardStickerDataRoom?

    @Query("SELECT * FROM stickerPackGboardTable WHERE stickerPackId = :stickerPackId")
    abstract fun selectStickerPack(stickerPackId: String): StickerPackGboardRoom?

    @Query("SELECT * FROM stickerPackGboardTable")
    abstract fun selectStickerPacks(): List<StickerPackGboardRoom>

    /**
     * REPLACE overwrites a stored pack with the same key. Only the pack row is written here. The
     * metadata, icon and sticker data tables are only read.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertStickerPack(stickerPack: StickerPackGboardRoom)
}
