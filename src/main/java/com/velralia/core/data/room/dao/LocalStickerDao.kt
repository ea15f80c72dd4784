/*
 * Declares Room access to the local_sticker table, which can insert a sticker, set its shared_at
 * time, delete it, and read rows by id, by emotion or all at once. The full read is a Flowable
 * that emits again whenever the table changes, and the single lookups are Maybe values that
 * complete empty when no row matches.
 */
package com.velralia.core.data.room.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.velralia.core.data.room.entity.LocalEmojiRoom
import io.reactivex.Flowable
import io.reactivex.Maybe
import java.util.Date

/**
 * Stickers the user drew on the device.
 */
@Dao
abstract class LocalStickerDao {

    @Insert
    abstract fun insertLocalSticker(localSticker: LocalEmojiRoom)

    @Query("UPDATE local_sticker SET shared_at = :sharedAt WHERE id = :stickerId")
    abstract fun updateLocalStickerSharedAt(stickerId: String, sharedAt: Date?)

    @Query("DELETE FROM local_sticker WHERE id = :stickerId")
    abstract fun deleteLocalSticker(stickerId: String)

    @Query("SELECT * FROM local_sticker")
    abstract fun selectLocalStickersFlowable(): Flowable<List<LocalEmojiRoom>>

    @Query("SELECT * FROM local_sticker WHERE id = :stickerId")
    abstract fun selectLocalStickerWithId(stickerId: String): Maybe<LocalEmojiRoom>

    @Query("SELECT * FROM local_sticker WHERE emotion = :emotion")
    abstract fun selectLocalStickerWithEmotion(emotion: String): Maybe<LocalEmojiRoom>
}
