package com.velralia.core.data.repository

import com.velralia.core.ProfileStorage
import com.velralia.core.data.Face
import com.velralia.core.data.StickerPackExternal
import com.velralia.core.data.StickerPackLocal
import com.velralia.core.data.StickerPackSuggestion
import com.velralia.core.utils.Constants
import io.reactivex.BackpressureStrategy
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.reactive.asFlow

/**
 * The sticker packs screen's packs of the user's face style (suggested, local and imported ones),
 * each with the stickers it shows.
 */
class StickerPackRepository(
    private val repositoryFace: FaceRepository,
    private val repositoryEmoji: EmojiRepository,
    private val repositorySticker: StickerRepository,
    private val repositoryEmojiSuggestions: EmojiSuggestionsRepository,
    private val repositoryStickerPackSuggestion: StickerPackSuggestionRepository,
    private val repositoryStickerPackLocal: StickerPackLocalRepository,
    private val repositoryStickerPackExternal: StickerPackExternalRepository,
    private val profileStorage: ProfileStorage,
) {

    /**
     * Emits again when the face, a pack table, the face style or the emoji tables change.
     */
    val stickerPacksFlow: Flow<StickerPacksWithStickers>
        get() = profileStorage.getFaceStyleFlow().flatMapLatest { faceStyle ->
            combine(
                repositoryFace.getFaceMyselfFlow(),
                repositoryStickerPackSuggestion.getStickerPacksFlow(),
                repositoryStickerPackLocal.getStickerPacksObservable(faceStyle).toFlowable(BackpressureStrategy.LATEST).asFlow(),
                repositoryStickerPackExternal.getStickerPacksFlow(faceStyle),
                repositoryEmoji.tableUpdateTimeFlow,
            ) { faceMyself, suggestionStickerPacks, localStickerPacks, externalStickerPacks, _ ->
                createStickerPacksWithStickers(faceMyself, suggestionStickerPacks, localStickerPacks, externalStickerPacks)
            }
        }.flowOn(Dispatchers.IO)

    private suspend fun createStickerPacksWithStickers(
        faceMyself: Face,
        suggestionStickerPacks: List<StickerPackSuggestion>,
        localStickerPacks: List<StickerPackLocal>,
        externalStickerPacks: List<StickerPackExternal>,
    ): StickerPacksWithStickers {
        val locale = Locale.getDefault()
        val suggestionStickerPackFaceFriend = repositoryFace.getSuggestionStickerPackFaceFriend()

        // A suggested pack is capped at the maximum and kept only with the minimum of stickers;
        // without the pack friend its friendmojis don't count (nor show).
        val validSuggestionStickerPacks = suggestionStickerPacks.mapNotNull { stickerPack ->
            val emojis = repositoryEmojiSuggestions
                .getMemojisAndFriendmojis(locale, faceMyself, suggestionStickerPackFaceFriend, stickerPack.suggestion)
                .take(Constants.STICKER_PACK_MAX_STICKERS)
            val stickers = repositorySticker.emojisToStickers(locale, emojis, faceMyself, suggestionStickerPackFaceFriend)
            (stickerPack to stickers).takeIf { stickers.size >= Constants.STICKER_PACK_MIN_STICKERS }
        }

        // A local pack shows the stickers it still can: friendmojis need the pack's friend; an empty pack is hidden.
        val validLocalStickerPacks = localStickerPacks.mapNotNull { stickerPack ->
            val stickers = repositorySticker.emojisToStickers(locale, repositoryStickerPackLocal.getEmojis(stickerPack), faceMyself, stickerPack.faceFriend)
            (stickerPack to stickers).takeIf { stickers.isNotEmpty() }
        }

        return StickerPacksWithStickers(
            suggestionStickerPacks = validSuggestionStickerPacks.map { it.first },
            suggestionStickerPacksNames = validSuggestionStickerPacks.map { repositoryStickerPackSuggestion.getStickerPackName(it.first) },
            suggestionStickerPacksStickers = validSuggestionStickerPacks.map { it.second },
            localStickerPacks = validLocalStickerPacks.map { it.first },
            localStickerPacksStickers = validLocalStickerPacks.map { it.second },
            externalStickerPacks = externalStickerPacks,
            externalStickerPacksStickers = externalStickerPacks.map { repositoryStickerPackExternal.getStickers(it) },
        )
    }
}
