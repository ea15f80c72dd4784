package com.velralia.core.data.room.dao

import androidx.room.Dao
import com.velralia.core.data.room.entity.LocalEmojiRoom
import io.reactivex.Flowable
import io.reactivex.Maybe
import java.util.Date

/**
 * Stickers the user drew on the device.
 */
@Dao
abstract class LocalStickerDao {

    abstract fun insertLocalSticker(localSticker: LocalEmojiRoom)

    abstract fun updateLocalStickerSharedAt(stickerId: String, sharedAt: Date?)

    abstract fun deleteLocalSticker(stickerId: String)

    abstract fun selectLocalStickersFlowable(): Flowable<List<LocalEmojiRoom>>

    abstract fun selectLocalStickerWithId(stickerId: String): Maybe<LocalEmojiRoom>

    abstract fun selectLocalStickerWithEmotion(emotion: String): Maybe<LocalEmojiRoom>
}
