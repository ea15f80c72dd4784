/*
 * Builds WhatsApp sticker packs, stores them through the database's WhatsApp pack DAO, and reads
 * them back by pack id. Both createStickerPack overloads run inside one database transaction. Each
 * needs the user's own face and derives a pack id from a checksum of a joined string. If a pack
 * with that id is already stored, they return it; otherwise they convert the source stickers into
 * WhatsAppEmoji entries, insert a StickerPackWhatsAppRoom and return it. The remaining getters
 * pass straight through to the DAO.
 */
package com.velralia.core.data.repository

import com.velralia.core.data.Emoji
import com.velralia.core.data.StickerPackLocal
import com.velralia.core.data.StickerPackSuggestion
import com.velralia.core.data.StickerPackWhatsApp
import com.velralia.core.data.StickerPackWhatsAppIconData
import com.velralia.core.data.StickerPackWhatsAppMetadata
import com.velralia.core.data.StickerPackWhatsAppStickerData
import com.velralia.core.data.WhatsAppEmoji
import com.velralia.core.data.WhatsAppFace
import com.velralia.core.data.room.MirrorDatabase
import com.velralia.core.data.room.entity.StickerPackWhatsAppRoom
import com.velralia.core.utils.MD5Calculator
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

import java.io.ByteArrayInputStream
import java.util.Locale
import java.util.concurrent.Callable

import kotlin.text.Charsets

class StickerPackWhatsAppRepository(
    private val db: MirrorDatabase,
    private val repositoryFace: FaceRepository,
    private val repositoryEmojiSuggestions: EmojiSuggestionsRepository,
    private val repositoryEmoji: EmojiRepository,
    private val moshi: Moshi,
    private val repositoryStickerPackSuggestion: StickerPackSuggestionRepository
) {
    private val daoStickerPackWhatsApp = db.stickerPackWhatsAppDao

    /**
     * An unknown pack id gives an empty list, not null.
     */
    fun getEmojis(stickerPackId: String): List<WhatsAppEmoji> {
        return daoStickerPackWhatsApp.selectStickerPack(stickerPackId)?.stickers ?: emptyList()
    }

    fun getIcon(stickerPackId: String): StickerPackWhatsAppIconData? {
        return daoStickerPackWhatsApp.selectIcon(stickerPackId)
    }

    /**
     * singleOrNull gives null when no sticker has the emotion and also when two or more stickers
     * share it.
     */
    fun getEmoji(stickerPackId: String, emotion: String): Emoji? {
        return getEmojis(stickerPackId)
            .singleOrNull { it.emotion == emotion }
    }

    fun getStickerData(stickerPackId: String): StickerPackWhatsAppStickerData? {
        return daoStickerPackWhatsApp.selectStickerData(stickerPackId)
    }

    fun getMetadata(stickerPackId: String): StickerPackWhatsAppMetadata? {
        return daoStickerPackWhatsApp.selectMetadata(stickerPackId)
    }

    /**
     * Queries the DAO again on every access; nothing is cached.
     */
    val metadata: List<StickerPackWhatsAppMetadata>
        get() = daoStickerPackWhatsApp.selectMetadata()

    /**
     * Returns null when there is no own face or no sticker matches the icon emotion, and nothing
     * is inserted in those cases. The existence check and the insert run in the same transaction.
     */
    fun createStickerPack(stickerPack: StickerPackSuggestion): StickerPackWhatsApp? {
        return db.runInTransaction(Callable {
            val face1 = repositoryFace.faceMyself
                ?: return@Callable null
            // The friend face may be null, and it is not part of the id below. Two calls that
            // differ only in friend face get the same id, so the second call returns the first
            // pack.
            val face2 = repositoryFace.getSuggestionStickerPackFaceFriend()

            val id = MD5Calculator.checksum(ByteArrayInputStream(
                "${stickerPack.suggestion}-${stickerPack.version}-${face1.id}-${face1.version}".toByteArray(Charsets.UTF_8)))

            // Что бы пользователь не мог создать больше одного одинакового пака на WhatsApp, соединяем суггестион, версию суггестиона, лицо пользователя, версию лица

            daoStickerPackWhatsApp.selectStickerPack(id)?.let {
                return@Callable it // Такой пак уже существует, возвращаем
            }

            val name = repositoryStickerPackSuggestion.getStickerPackName(stickerPack)

            // A missing icon sticker aborts before anything is written.
            val icon = repositoryEmoji.getStickerWithEmotion(stickerPack.iconEmotion)
                ?: return@Callable null
            // The icon gets an empty last argument, while the pack stickers below get the result
            // of getWhatsAppEmojisForEmojiWithId.
            val iconEmoji = WhatsAppEmoji(icon.id, icon.emotion, icon.dyn, icon.isFriendmoji, icon.isAnimated, emptyList())

            // The locale at creation time is stored with the pack. It is not part of the id, so a
            // later call under another locale returns the pack stored under the first one.
            val language = Locale.getDefault()

            // An empty suggestion result is not rejected here, so a pack with no stickers can be
            // stored. The local overload rejects that case.
            val emojis = repositoryEmojiSuggestions
                .getMemojisAndFriendmojis(language, face1, face2, stickerPack.suggestion)
                .map { WhatsAppEmoji(it.id, it.emotion, it.dyn, it.isFriendmoji, it.isAnimated, repositoryEmojiSuggestions.getWhatsAppEmojisForEmojiWithId(it.id)) }

            val user = WhatsAppFace(face1.id, face1.version)
            val friend = face2?.let { WhatsAppFace(it.id, it.version) }

            val stickerPackRoom = StickerPackWhatsAppRoom(id, name, iconEmoji, emojis, language, user, friend)

            daoStickerPackWhatsApp.insertStickerPack(stickerPackRoom)

            return@Callable stickerPackRoom
        })
    }

    /**
     * Here the id also covers the friend face, and a missing friend is rendered by the string
     * template as "null". For example, pack "p1", face "f", version 3 and no friend give the text
     * "p1-f-3-null-null".
     */
    fun createStickerPack(stickerPack: StickerPackLocal): StickerPackWhatsApp? {
        return db.runInTransaction(Callable {
            val face1 = repositoryFace.faceMyself
                ?: return@Callable null
            val face2 = stickerPack.faceFriend

            val id = MD5Calculator.checksum(ByteArrayInputStream(
                "${stickerPack.id}-${face1.id}-${face1.version}-${face2?.id}-${face2?.version}".toByteArray(Charsets.UTF_8)))

            // Что бы пользователь не мог создать больше одного одинакового пака на WhatsApp, соединяем id пака,
            // лицо пользователя, версию лица, лицо друга и версию лица друга

            daoStickerPackWhatsApp.selectStickerPack(id)?.let {
                return@Callable it // Такой пак уже существует, возвращаем
            }

            val name = stickerPack.name

            val stickers = stickerPack.stickers
            // The stickers field holds a JSON array of sticker id strings. A JSON null parses to
            // null and becomes an empty list here. Malformed JSON throws out of the transaction.
            val stickerIds = moshi.adapter<List<String>>(Types.newParameterizedType(List::class.java, String::class.java)).fromJson(stickers)
                ?: emptyList()

            // The original id order is kept. Unknown ids, animated stickers, and friendmojis
            // without a friend face are dropped. For example, ids [a, b, c] where b is animated
            // and c is a friendmoji with no friend give [a].
            val emojis = stickerIds
                .map { repositoryEmoji.getStickerWithId(it) }
                .filterNotNull()
                .filter { !it.isAnimated }
                .filter { !it.isFriendmoji || stickerPack.faceFriend != null }

            // If no sticker survives the filters, the call returns null and nothing is stored.
            if (emojis.isEmpty())
                return@Callable null

            val emoji = emojis.firstOrNull()
                ?: return@Callable null

            if (emoji.isFriendmoji && face2 == null)
                return@Callable null

            // Иконку формируем из первого подходящего стикера:
            val iconEmoji = WhatsAppEmoji(emoji.id, emoji.emotion, emoji.dyn, emoji.isFriendmoji, emoji.isAnimated, emptyList())

            val language = Locale.getDefault()

            val emojisWhatsApp = emojis
                .map { WhatsAppEmoji(it.id, it.emotion, it.dyn, it.isFriendmoji, it.isAnimated, repositoryEmojiSuggestions.getWhatsAppEmojisForEmojiWithId(it.id)) }

            val user = WhatsAppFace(face1.id, face1.version)
            val friend = face2?.let { WhatsAppFace(it.id, it.version) }

            val stickerPackRoom = StickerPackWhatsAppRoom(id, name, iconEmoji, emojisWhatsApp, language, user, friend)

            daoStickerPackWhatsApp.insertStickerPack(stickerPackRoom)

            return@Callable stickerPackRoom
        })
    }
}
