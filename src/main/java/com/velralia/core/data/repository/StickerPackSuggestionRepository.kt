/*
 * Keeps the stored sticker pack suggestions in step with a remote list and gives each pack a
 * version string. The sync reads the stored packs, matches them to remote packs by suggestion,
 * then deletes, inserts and updates rows inside one database transaction. A pack's version is a
 * digest of the category id, icon emotion, the sorted ids of emojis whose suggestion lists contain
 * the pack's suggestion, and the free flag. So the version also depends on the emoji_suggestions
 * rows present at sync time. The remaining methods read packs, count shares, clear the table and
 * resolve display names.
 */
package com.velralia.core.data.repository

import com.velralia.core.data.CategoryId
import com.velralia.core.data.RemoteStickerPack
import com.velralia.core.data.StickerPackSuggestion
import com.velralia.core.data.room.MirrorDatabase
import com.velralia.core.data.room.dao.StickerPackSuggestionDao
import com.velralia.core.data.room.entity.StickerPackSuggestionRoom
import com.velralia.core.utils.MD5Calculator
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.reactive.asFlow
import java.security.MessageDigest
import java.util.Locale

class StickerPackSuggestionRepository(
    private val db: MirrorDatabase,
    private val repositoryString: StringRepository,
) {
    private val daoStickerPackSuggestion: StickerPackSuggestionDao = db.stickerPackSuggestionDao

    /**
     * Every pack this class writes gets the POPULAR category id, and the same id goes into its
     * version digest.
     */
    private val category = CategoryId.POPULAR.id

    /**
     * Packs are matched only by suggestion text. Because the work runs in one transaction, the
     * deletes, inserts and updates are applied together or rolled back together if any step
     * throws.
     */
    fun insertLiveSettingsStickerPacks(remoteStickerPacks: List<RemoteStickerPack>) =
        db.runInTransaction(Runnable {
            val oldRoomStickerPacks = daoStickerPackSuggestion.selectStickerPacks()

            // Lookup map for the update step; if stored rows repeat a suggestion, the last one
            // wins.
            val oldRoomStickerPacksBySuggestion = oldRoomStickerPacks.associateBy { it.suggestion }

            // Remote packs that have no stored pack with the same suggestion
            val newStickerPacks =
                remoteStickerPacks.filter { remoteStickerPack ->
                    oldRoomStickerPacks.none { it.suggestion == remoteStickerPack.suggestion }
                }

            // Stored packs that are no longer present remotely
            val obsoleteRoomStickerPacks =
                oldRoomStickerPacks.filter { roomStickerPack ->
                    remoteStickerPacks.none { it.suggestion == roomStickerPack.suggestion }
                }

            // Remote packs that already have a stored pack with the same suggestion
            val existingStickerPacks =
                remoteStickerPacks.filter { remoteStickerPack ->
                    oldRoomStickerPacks.any { it.suggestion == remoteStickerPack.suggestion }
                }

            // Deletes run before inserts, so a suggestion is never both removed and added in one
            // pass.
            obsoleteRoomStickerPacks.forEach { stickerPack ->
                daoStickerPackSuggestion.deleteStickerPackWithSuggestion(stickerPack.suggestion)
            }

            // New packs start with sharesCount 0.
            newStickerPacks.forEach { remoteStickerPack ->
                val packVersion = calculateStickerPackWithSuggestionVersion(
                    category,
                    remoteStickerPack.emotion,
                    remoteStickerPack.suggestion,
                    remoteStickerPack.isFree
                )

                daoStickerPackSuggestion.insertStickerPackWithSuggestion(
                    StickerPackSuggestionRoom(
                        suggestion = remoteStickerPack.suggestion,
                        version = packVersion,
                        iconEmotion = remoteStickerPack.emotion,
                        categoryId = category,
                        isFree = remoteStickerPack.isFree,
                        sharesCount = 0
                    )
                )
            }

            // Only packs whose emotion or free flag differ get a new version. A change in
            // emoji_suggestions alone leaves an existing pack's version as it was.
            existingStickerPacks.forEach { remoteStickerPack ->
                val isFree = remoteStickerPack.isFree
                // The filter above ensures a match, so null is not expected here; the check only
                // guards the smart cast.
                val roomStickerPack = oldRoomStickerPacksBySuggestion[remoteStickerPack.suggestion]
                if (roomStickerPack != null &&
                    (roomStickerPack.iconEmotion != remoteStickerPack.emotion || roomStickerPack.isFree != isFree)
                ) {
                    val packVersion = calculateStickerPackWithSuggestionVersion(
                        category,
                        remoteStickerPack.emotion,
                        remoteStickerPack.suggestion,
                        isFree
                    )

                    // copy keeps sharesCount and any other stored fields.
                    daoStickerPackSuggestion.updateStickerPackWithSuggestion(
                        roomStickerPack.copy(
                            version = packVersion,
                            iconEmotion = remoteStickerPack.emotion,
                            isFree = isFree
                        )
                    )
                }
            }
        })

    fun getStickerPacksFlow(): Flow<List<StickerPackSuggestion>> {
        // Converts the DAO's reactive stream into a Flow, which emits whenever that stream emits.
        return daoStickerPackSuggestion.selectStickerPacksFlowable().asFlow()
    }

    private fun calculateStickerPackWithSuggestionVersion(
        category: String,
        iconEmotion: String,
        suggestion: String,
        isFree: Boolean
    ): String {
        // A set, so an emoji id listed on several rows counts once.
        val emojisSet = mutableSetOf<String>()

        // Scans the whole emoji_suggestions table on each call, and the sync calls this once per
        // new or changed pack.
        db.query(
            "SELECT emoji_id, suggestions FROM emoji_suggestions",
            emptyArray<Any>()
        ).use { cursor ->
            while (cursor.moveToNext()) {
                // Column indexes follow the SELECT order: 0 is emoji_id and 1 is suggestions. The
                // match is case-sensitive. A row only matches when the suggestion has double
                // commas on both sides: for "Love", ",,Love,,Happy,," matches but ",,Lovely,,"
                // does not.
                val emojiSuggestions = cursor.getString(1)
                /**
                 * Emoji suggestions are separated by double comma => search for exactly ",,"
                 * because otherwise it would return also substrings of suggestions
                 */
                if (",,$suggestion,," in emojiSuggestions) {
                    val emojiId = cursor.getString(0)
                    emojisSet.add(emojiId)
                }
            }
        }


        val messageDigest = MessageDigest.getInstance("MD5")
            ?: MessageDigest.getInstance("SHA-1")
            ?: MessageDigest.getInstance("SHA-256")
            ?: return "DEVICE IS MISSING DIGEST ALGORITHM. STICKER PACK VERSIONING IS BROKEN."

        messageDigest.update(category.toByteArray(Charsets.UTF_8))
        messageDigest.update(iconEmotion.toByteArray(Charsets.UTF_8))

        // Sorting makes the digest independent of row order, so the same emoji set always yields
        // the same version.
        emojisSet.sorted().forEach {
            messageDigest.update(it.toByteArray(Charsets.UTF_8))
        }

        // Adds the text "true" or "false", so flipping the free flag changes the version.
        messageDigest.update(isFree.toString().toByteArray(Charsets.UTF_8))

        return MD5Calculator.finePrintDigest(messageDigest)
    }

    fun getStickerPackWithSuggestion(suggestion: String): StickerPackSuggestion? =
        daoStickerPackSuggestion.selectStickerPackWithSuggestion(suggestion)

    /**
     * Makes a single DAO lookup and reports whether it found a row.
     */
    fun hasStickerPackWithSuggestion(suggestion: String): Boolean = getStickerPackWithSuggestion(suggestion) != null

    fun deleteStickerPacks() {
        daoStickerPackSuggestion.deleteAllStickerPacks()
    }

    fun incrementSharesCounter(stickerPack: StickerPackSuggestion) {
        // Increments the count by suggestion key in the database; the passed object is not
        // changed.
        daoStickerPackSuggestion.incrementSharesCounter(stickerPack.suggestion)
    }

    /**
     * For example, suggestion "Love" looks up "whatsapp_sticker_pack_love", lowercased with the
     * root locale; if no string is found, the raw suggestion is used.
     */
    fun getStickerPackName(stickerPack: StickerPackSuggestion): String =
        repositoryString.getString("whatsapp_sticker_pack_${stickerPack.suggestion.lowercase(Locale.ROOT)}")
            ?: stickerPack.suggestion
}
