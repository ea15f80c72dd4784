/*
 * Builds the sticker packs kept for Gboard, either from a suggested pack or from a pack the user
 * put together locally, and stores them in Room. Both createStickerPack overloads run inside one
 * database transaction. Each joins pack and face ids and versions into a string and uses its
 * MD5Calculator checksum as the pack id. If a row with that id already exists, it is returned.
 * Otherwise the method gathers a name, an icon sticker, the stickers (each paired with its
 * WhatsApp emoji list), the default locale and the faces, then inserts the new row and returns it.
 * Either overload returns null when required data is missing.
 */
package com.velralia.core.data.repository

import com.velralia.core.data.StickerPackGboard
import com.velralia.core.data.StickerPackLocal
import com.velralia.core.data.StickerPackSuggestion
import com.velralia.core.data.WhatsAppEmoji
import com.velralia.core.data.WhatsAppFace
import com.velralia.core.data.room.MirrorDatabase
import com.velralia.core.data.room.entity.StickerPackGboardRoom
import com.velralia.core.utils.MD5Calculator
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

import java.io.ByteArrayInputStream
import java.util.Locale
import java.util.concurrent.Callable

import kotlin.text.Charsets

class StickerPackGboardRepository(
    private val moshi: Moshi,

    private val db: MirrorDatabase,
    private val repositoryFace: FaceRepository,
    private val repositoryEmojiSuggestions: EmojiSuggestionsRepository,
    private val repositoryEmoji: EmojiRepository,
    private val repositoryStickerPackSuggestion: StickerPackSuggestionRepository
) {
    /**
     * Fetched once at construction; every lookup and insert below goes through this DAO.
     */
    private val daoStickerPackGboard = db.getStickerPackGboardDao()

    fun getStickerPacks(): List<StickerPackGboard> {
        return daoStickerPackGboard.selectStickerPacks()
    }

    /**
     * Returns null, and inserts nothing, when there is no own face, no suggested friend face, or
     * no sticker for the pack's icon emotion.
     */
    fun createStickerPack(stickerPack: StickerPackSuggestion): StickerPackGboard? {
        return db.runInTransaction(
            Callable {
                val faceMyself = repositoryFace.faceMyself ?: return@Callable null
                val suggestionStickerPackFaceFriend = repositoryFace
                    .getSuggestionStickerPackFaceFriend() ?: return@Callable null

                // Getting string like "21-3-1-2", where
                // - 21 suggestion id (i.e. sticker pack)
                // - 3  suggestion version
                // - 1  myself face id
                // - 2  myself face version
                val sb = "${stickerPack.suggestion}-${stickerPack.version}-" +
                        "${faceMyself.id}-${faceMyself.version}"

                // Equal inputs always give the same id, so a second call for "21-3-1-2" returns
                // the stored pack. Raising any version, e.g. to "21-4-1-2", gives a new id and a
                // new row.
                val id = MD5Calculator.checksum(ByteArrayInputStream(sb.toByteArray(Charsets.UTF_8)))

                // A stored pack is returned as it was saved, so its name, stickers and locale stay
                // the ones from when it was first built.
                daoStickerPackGboard.selectStickerPack(id)?.let {
                    return@Callable it
                }

                val stickerPackName = repositoryStickerPackSuggestion.getStickerPackName(stickerPack)
                // The icon gets an empty WhatsApp emoji list, unlike the stickers built below.
                val stickerPackIcon = repositoryEmoji.getStickerWithEmotion(stickerPack.iconEmotion)
                    ?.let {
                        WhatsAppEmoji(
                            it.id,
                            it.emotion,
                            it.dyn,
                            it.isFriendmoji,
                            it.isAnimated,
                            emptyList()
                        )
                    }
                    ?: return@Callable null

                // Read once, then used both to pick the stickers and to save with the pack.
                val locale = Locale.getDefault()

                // Each suggested sticker is paired with the WhatsApp emoji list found for its id.
                val stickers =
                    repositoryEmojiSuggestions.getMemojisAndFriendmojis(
                        locale, faceMyself, suggestionStickerPackFaceFriend, stickerPack.suggestion
                    )
                .let { list ->
                    list.map {emoji ->
                        WhatsAppEmoji(
                            emoji.id, emoji.emotion, emoji.dyn, emoji.isFriendmoji, emoji.isAnimated,
                            repositoryEmojiSuggestions.getWhatsAppEmojisForEmojiWithId(emoji.id)
                        )
                    }
                }

                val face1 = WhatsAppFace(faceMyself.id, faceMyself.version)
                val face2 = WhatsAppFace(suggestionStickerPackFaceFriend.id, suggestionStickerPackFaceFriend.version)

                val stickerPackLocalRoom = StickerPackGboardRoom(
                    id,
                    stickerPackName,
                    stickerPackIcon,
                    stickers,
                    locale,
                    face1,
                    face2
                )

                // The insert runs in the same transaction as the id lookup above, so the check and
                // the insert happen together.
                daoStickerPackGboard.insertStickerPack(stickerPackLocalRoom)

                return@Callable stickerPackLocalRoom
            }
        )
    }

    /**
     * The friend face is optional here; without one, friendmoji stickers are dropped and the pack
     * saves no second face.
     */
    fun createStickerPack(stickerPack: StickerPackLocal): StickerPackGboard? {
        return db.runInTransaction(
            Callable {
                val faceMyself = repositoryFace.faceMyself ?: return@Callable null
                val face = stickerPack.faceFriend

                // Getting string like "21-1-3-2-4", where
                // - 21 sticker pack id
                // - 1  face_myself id
                // - 3  face_myself version
                // - 2  face_friend id
                // - 4  face_friend version
                val sb = "${stickerPack.id}-" +
                        "${faceMyself.id}-${faceMyself.version}-" +
                        "${face?.id}-${face?.version}"

                val id = MD5Calculator.checksum(ByteArrayInputStream(sb.toByteArray(Charsets.UTF_8)))

                daoStickerPackGboard.selectStickerPack(id)?.let {
                    return@Callable it
                }

                // Set the name of the sticker pack as its name
                val stickerPackName = stickerPack.name

                // Set the list of stickers of sticker pack.
                val stickers =
                    moshi.adapter<List<String>>(Types.newParameterizedType(List::class.java, String::class.java))
                        .fromJson(stickerPack.stickers)
                        .orEmpty()
                        .mapNotNull { repositoryEmoji.getStickerWithId(it) }
                        .filter { it.isFriendmoji.not() || (it.isFriendmoji && stickerPack.faceFriend != null) }

                // The stickers above come from the pack's JSON id list. A JSON null becomes an
                // empty list, ids with no stored sticker are dropped, and friendmojis are dropped
                // when there is no friend face. If none remain, null is returned and nothing is
                // saved.
                if (stickers.isEmpty()) return@Callable null

                // The icon is the first remaining sticker, given an empty WhatsApp emoji list.
                val stickerPackIcon = stickers
                    .firstOrNull()
                    .let {
                        if (it == null) return@Callable null

                        if (it.isFriendmoji && face == null) {
                            return@Callable null
                        }

                        WhatsAppEmoji(
                            it.id,
                            it.emotion,
                            it.dyn,
                            it.isFriendmoji,
                            it.isAnimated,
                            emptyList()
                        )
                    }

                val locale = Locale.getDefault()

                val face1 = WhatsAppFace(faceMyself.id, faceMyself.version)
                // Null when the local pack has no friend face, matching the filtering of
                // friendmojis above.
                val face2 = if (face != null) WhatsAppFace(face.id, face.version) else null

                // Pairs each sticker with its WhatsApp emoji list by id, as the suggestion path
                // does.
                val stickers1 = stickers.map {emoji ->
                    WhatsAppEmoji(
                        emoji.id, emoji.emotion, emoji.dyn, emoji.isFriendmoji, emoji.isAnimated,
                        repositoryEmojiSuggestions.getWhatsAppEmojisForEmojiWithId(emoji.id)
                    )
                }

                val stickerPackCreatedGboard = StickerPackGboardRoom(
                    id, stickerPackName, stickerPackIcon, stickers1, locale, face1, face2
                )

                // Inserted in the same transaction as the id lookup, after all checks have passed.
                daoStickerPackGboard.insertStickerPack(stickerPackCreatedGboard)

                return@Callable stickerPackCreatedGboard
            }
        )
    }
}
