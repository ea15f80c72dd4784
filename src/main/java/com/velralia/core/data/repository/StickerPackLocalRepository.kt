/*
 * Saves sticker packs the user builds by hand in Room and reads them back. createStickerPack
 * encodes the chosen sticker ids as a JSON string list. It then inserts a row holding the creation
 * date, the optional friend face and the current profile face style. Reads list packs by face
 * style and turn the stored JSON back into emojis. Deletes go by row id.
 */
package com.velralia.core.data.repository

import com.velralia.core.ProfileStorage
import com.velralia.core.data.Emoji
import com.velralia.core.data.Face
import com.velralia.core.data.FaceStyle
import com.velralia.core.data.StickerPackLocal
import com.velralia.core.data.room.MirrorDatabase
import com.velralia.core.data.room.entity.StickerPackLocalRoom
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

import io.reactivex.Observable

import java.util.Date

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class StickerPackLocalRepository(
    db: MirrorDatabase,

    private val profileStorage: ProfileStorage,

    private val moshi: Moshi
) {
    private val daoStickerPackLocal = db.getStickerPackLocalDao()
    private val daoEmoji = db.emojiDao

    /**
     * Runs the insert on the IO dispatcher. The JSON list keeps the iteration order of the given
     * set.
     */
    suspend fun createStickerPack(
        stickerPackName: String,
        selectedStickerIds: Set<String>,
        faceFriend: Face?
    ): Unit = withContext(Dispatchers.IO) {
        // Set the list of stickers of sticker pack.
        val stickers =
            moshi.adapter<List<String>>(
                Types.newParameterizedType(List::class.java, String::class.java))
                .toJson(selectedStickerIds.toList())

        // The friend id, version and icon URL are all null when faceFriend is null. The face style
        // saved is the profile's at the moment of creation.
        val stickerPack = StickerPackLocalRoom(
            0L,
            stickerPackName,
            stickers,
            Date(),
            faceFriend?.id,
            faceFriend?.version,
            faceFriend?.iconUrl,
            profileStorage.faceStyle
        )

        daoStickerPackLocal.insertStickerPack(stickerPack)
    }

    /**
     * Packs are selected by the given face style, which is matched against the style saved at
     * creation.
     */
    fun getStickerPacksObservable(faceStyle: FaceStyle): Observable<out List<StickerPackLocal>> {
        return daoStickerPackLocal.selectStickerPacksObservable(faceStyle)
    }

    // The pack's stickers, stored as a JSON list of emoji ids; ids no longer in the database are skipped
    fun getEmojis(stickerPackLocal: StickerPackLocal): List<Emoji> {
        // A JSON null decodes to null and yields an empty list, so the pack returns no emojis.
        val stickerIds = moshi.adapter<List<String>>(Types.newParameterizedType(List::class.java, String::class.java))
            .fromJson(stickerPackLocal.stickers) ?: emptyList()

        return stickerIds.mapNotNull { daoEmoji.selectEmojiWithId(it) }
    }

    fun getStickerPackWithId(stickerPackId: Long): StickerPackLocal? {
        return daoStickerPackLocal.selectStickerPackWithId(stickerPackId)
    }

    /**
     * Only the pack's id is used; its other fields are ignored.
     */
    fun deleteStickerPack(stickerPackLocal: StickerPackLocal) {
        deleteStickerPackWithId(stickerPackLocal.id)
    }

    fun deleteStickerPackWithId(stickerPackId: Long) {
        daoStickerPackLocal.deleteStickerPackWithId(stickerPackId)
    }
}
