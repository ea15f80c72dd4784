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
     * Each per-pack select returns null when no row has this stickerPackId.
     */
    @Query("SELECT * FROM stickerPackWhatsAppMetadataTable WHERE stickerPackId = :stickerPackId")
    abstract fun selectMetadata(stickerPackId: String): StickerPackWhatsAppMetadataRoom?

    @Query("SELECT * FROM stickerPackWhatsAppMetadataTable")
    abstract fun selectMetadata(): List<StickerPackWhatsAppMetadataRoom>

    /**
     * The icon and sticker data sit in separate tables, each looked up by the same stickerPackId.
     */
    @Query("SELECT * FROM stickerPackWhatsAppIconDataTable WHERE stickerPackId = :stickerPackId")
    abstract fun selectIcon(stickerPackId: String): StickerPackWhatsAppIconDataRoom?

    @Query("SELECT * FROM stickerPackWhatsAppStickerDataTable WHERE stickerPackId = :stickerPackId")
    abstract fun selectStickerData(stickerPackId: String): StickerPackWhatsAppStickerDataRoom?

    @Query("SELECT * FROM stickerPackWhatsAppTable WHERE stickerPackId = :stickerPackId")
    abstract fun selectStickerPack(stickerPackId: String): StickerPackWhatsAppRoom?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertStickerPack(stickerPack: StickerPackWhatsAppRoom)
}
