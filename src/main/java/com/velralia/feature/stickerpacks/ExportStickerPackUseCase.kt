/*
 * Turns a sticker pack of one of three kinds (suggestion, local or external) into an export for
 * Gboard, WhatsApp, Telegram or the device photo gallery. Gboard export writes the pack through
 * its repository and then schedules a background indexing worker. WhatsApp export sets a profile
 * flag and stores an exported pack for the WhatsApp target. It then turns that pack into an
 * enable-pack intent for the caller to launch, or throws when no usable WhatsApp is present.
 * Telegram export resolves the pack's emojis and faces and asks the remote API to build a pack,
 * returning its URL. Photos export turns emojis into stickers, fetches an image file for each and
 * saves each file to the media store.
 */
package com.velralia.feature.stickerpacks

import android.content.Intent
import com.velralia.app.utils.WhatsAppWhitelistCheck
import com.velralia.app.workers.IndexGboardStickerPacksWorker
import com.velralia.core.ApplicationContext
import com.velralia.core.ProfileStorage
import com.velralia.core.StickerShareService
import com.velralia.core.data.Emoji
import com.velralia.core.data.Face
import com.velralia.core.data.ShareTargetPackageName
import com.velralia.core.data.Sticker
import com.velralia.core.data.StickerPackExported
import com.velralia.core.data.StickerPackExportedTarget
import com.velralia.core.data.StickerPackExternal
import com.velralia.core.data.StickerPackLocal
import com.velralia.core.data.StickerPackSuggestion
import com.velralia.core.data.repository.EmojiRepository
import com.velralia.core.data.repository.EmojiSuggestionsRepository
import com.velralia.core.data.repository.FaceRepository
import com.velralia.core.data.repository.StickerImageRepository
import com.velralia.core.data.repository.StickerPackGboardRepository
import com.velralia.core.data.repository.StickerPackExportedRepository
import com.velralia.core.data.repository.StickerPackExternalRepository
import com.velralia.core.data.repository.StickerPackSuggestionRepository
import com.velralia.core.data.repository.StickerRepository
import com.velralia.core.network.DownloadPriority
import com.velralia.core.network.MirrorApiRepository
import com.velralia.core.utils.PackageUtils
import java.util.Locale
import kotlinx.coroutines.flow.first
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.closestKodein
import org.kodein.di.generic.instance
import timber.log.Timber

/**
 * Dependencies come from two places: the constructor arguments and the Kodein container found from
 * the application context. The delegated fields below are resolved from that container on first
 * use, not at construction.
 */
class ExportStickerPackUseCase(
    private val context: ApplicationContext,
    private val profileStorage: ProfileStorage,
    private val repositoryStickerPackExported: StickerPackExportedRepository,
    private val repositoryFace: FaceRepository,
    private val repositoryMirrorApi: MirrorApiRepository,
    private val repositoryEmoji: EmojiRepository,
    private val repositoryStickerPackExternal: StickerPackExternalRepository,
    private val json: kotlinx.serialization.json.Json
) : KodeinAware {
    override val kodein: Kodein by closestKodein(context)

    private val repositorySticker: StickerRepository by instance()
    private val repositoryStickerPackSuggestion: StickerPackSuggestionRepository by instance()
    private val serviceStickerShare: StickerShareService by instance()
    private val repositoryStickerImage: StickerImageRepository by instance()
    private val repositoryEmojiSuggestions: EmojiSuggestionsRepository by instance()
    private val repositoryStickerPackGboard: StickerPackGboardRepository by instance()

    /**
     * Extra keys placed on the WhatsApp intent; the receiving app reads the pack id, name and
     * content provider authority under these names.
     */
    companion object {
        private const val EXTRA_STICKER_PACK_AUTHORITY = "sticker_pack_authority"
        private const val EXTRA_STICKER_PACK_ID = "sticker_pack_id"
        private const val EXTRA_STICKER_PACK_NAME = "sticker_pack_name"
    }

    /**
     * WhatsApp is missing or older than it must be to take sticker packs.
     */
    class UpdateWhatsAppException : Exception()

    /**
     * The pack is written first and the indexing worker scheduled after, so the worker has the new
     * pack to pick up; the local-pack overload below follows the same order.
     */
    fun exportStickerPackToGboard(stickerPackSuggestion: StickerPackSuggestion) {
        repositoryStickerPackGboard.createStickerPack(stickerPackSuggestion)

        IndexGboardStickerPacksWorker.schedule(context)
    }

    fun exportStickerPackToGboard(stickerPack: StickerPackLocal) {
        repositoryStickerPackGboard.createStickerPack(stickerPack)

        IndexGboardStickerPacksWorker.schedule(context)
    }

    suspend fun exportStickerPackToWhatsApp(stickerPackSuggestion: StickerPackSuggestion): Intent {
        Timber.tag("STICKERPACK").d("Exporting suggestion stickerpack. $stickerPackSuggestion.")

        // The flag is set before the pack is created and before the WhatsApp check, so it stays
        // true even when this call ends in an exception.
        profileStorage.isWhatsAppStickerPackExportedOnce = true

        val target = StickerPackExportedTarget.WHATSAPP
        // A null result is not reported here; it reaches handleExportedWhatsAppStickerPack and
        // surfaces there as UpdateWhatsAppException, the same as a missing app.
        val exportedStickerPack = repositoryStickerPackExported.createStickerPack(stickerPackSuggestion, target)

        return handleExportedWhatsAppStickerPack(exportedStickerPack)
    }

    suspend fun exportStickerPackToWhatsApp(stickerPack: StickerPackLocal): Intent {
        Timber.tag("STICKERPACK").d("Exporting local stickerpack. $stickerPack.")

        profileStorage.isWhatsAppStickerPackExportedOnce = true

        val target = StickerPackExportedTarget.WHATSAPP
        val exportedStickerPack = repositoryStickerPackExported.createStickerPack(stickerPack, target)

        return handleExportedWhatsAppStickerPack(exportedStickerPack)
    }

    /**
     * Same steps as the two overloads above, without the debug log.
     */
    suspend fun exportStickerPackToWhatsApp(stickerPack: StickerPackExternal): Intent {
        profileStorage.isWhatsAppStickerPackExportedOnce = true

        val target = StickerPackExportedTarget.WHATSAPP
        val exportedStickerPack = repositoryStickerPackExported.createStickerPack(stickerPack, target)

        return handleExportedWhatsAppStickerPack(exportedStickerPack)
    }

    /**
     * Returns an intent for the caller to start; it does not start it. Worked case: a consumer app
     * installed with a version code below the threshold gives false even if the business app is
     * also installed, because the business app is only checked when the consumer app is absent.
     */
    private fun handleExportedWhatsAppStickerPack(exportedStickerPack: StickerPackExported?): Intent {
        // The consumer app must be recent enough; without it, the business app is accepted instead
        val isWhatsAppInstalled = if (PackageUtils.isPackageInstalled(WhatsAppWhitelistCheck.CONSUMER_WHATSAPP_PACKAGE_NAME, context.packageManager)) {
            // The version code is read from the package named by ShareTargetPackageName.WHATSAPP
            // and compared against a fixed minimum; an equal value passes.
            PackageUtils.getApplicationVersionCode(ShareTargetPackageName.WHATSAPP.packageName, context.packageManager) >= 452562L
        } else {
            PackageUtils.isPackageInstalled(WhatsAppWhitelistCheck.SMB_WHATSAPP_PACKAGE_NAME, context.packageManager)
        }

        if (
            !isWhatsAppInstalled ||
            exportedStickerPack == null
        ) {
            // A missing or too-old WhatsApp and a failed pack creation both end here, so callers
            // cannot tell them apart from the exception alone.
            throw UpdateWhatsAppException()
        }

        // The extras name the pack by its stored id and display name and give WhatsApp the
        // authority of WhatsAppStickerContentProvider to query for the pack.
        val intent = Intent()
        intent.action = "com.whatsapp.intent.action.ENABLE_STICKER_PACK"
        intent.putExtra(EXTRA_STICKER_PACK_ID, exportedStickerPack.id)
        intent.putExtra(EXTRA_STICKER_PACK_AUTHORITY, WhatsAppStickerContentProvider.AUTHORITY)
        intent.putExtra(EXTRA_STICKER_PACK_NAME, exportedStickerPack.name)

        return intent
    }

    suspend fun exportStickerPackToTelegram(stickerPack: StickerPackSuggestion): String {
        // A null friend face means the pack is built for the user's face alone, and friend emojis
        // are dropped below.
        val faceFriend = repositoryFace.getSuggestionStickerPackFaceFriend()

        // Only the first value emitted by the flow is used, so later updates are ignored. Example:
        // stickers with emojis A (plain) and B (friendmoji) and no friend face leave just [A].
        val emojis = repositorySticker.getStickersForSuggestionFlow(Locale.getDefault(), stickerPack.suggestion)
            .first()
            .map { sticker -> sticker.emoji }
            .filter { emoji -> !(emoji.isFriendmoji && faceFriend == null)}

        // An empty list fails with a bare Exception carrying no message. This happens, for
        // instance, when every emoji needs a friend face that is absent.
        if (emojis.isEmpty()) throw Exception()

        // Cover choice: with emotions [sad, happy, happy] and iconEmotion happy, the second emoji
        // becomes the cover; with no match, the first emoji is used.
        val primaryEmoji = emojis.firstOrNull { emoji -> emoji.emotion == stickerPack.iconEmotion } ?: emojis.first()
        val locale = Locale.getDefault()
        // The title is the suggestion's pack name followed by a space and the app's mirror_ai
        // string.
        val stickerPackName = "${repositoryStickerPackSuggestion.getStickerPackName(stickerPack)} ${context.getString(R.string.mirror_ai)}"
        val faceMyself = repositoryFace.faceMyself ?: throw Exception()

        // The API call takes one face id for solo packs and two for friend packs; either way only
        // the url of the response is returned.
        return if (faceFriend == null) {
            repositoryMirrorApi.generateTelegramStickerpack(
                emojis = emojis,
                faceId = faceMyself.id,
                locale = locale,
                title = stickerPackName,
                coverStickerId = primaryEmoji.id
            )
        } else {
            repositoryMirrorApi.generateTelegramStickerpack(
                emojis = emojis,
                faceMyselfId = faceMyself.id,
                faceFriendId = faceFriend.id,
                locale = locale,
                title = stickerPackName, coverStickerId = primaryEmoji.id
            )
        }.url
    }

    suspend fun exportStickerPackToTelegram(stickerPack: StickerPackLocal): String {
        // stickers holds a JSON array of emoji id strings. Malformed JSON yields an empty list
        // rather than an error and then fails at the emptiness check. Example: ["e1","e2","e3"],
        // where e2 is unknown and e3 is animated, leaves only e1.
        val emojis = runCatching { json.decodeFromString<List<String>>(stickerPack.stickers) }
            .getOrElse { emptyList() }
            .map { emojiId ->  repositoryEmoji.getStickerWithId(emojiId) }
            .filterNotNull()
            .filter { emoji -> !emoji.isAnimated }
            .filter { emoji -> !(emoji.isFriendmoji && stickerPack.faceFriend == null)}

        if (emojis.isEmpty()) throw Exception()
        val primaryEmoji = emojis.firstOrNull() ?: throw Exception()
        val locale = Locale.getDefault()
        val stickerPackName = "${stickerPack.name} ${context.getString(R.string.mirror_ai)}"
        val faceMyself = repositoryFace.faceMyself ?: throw Exception()
        // The friend face comes from the local pack itself, unlike the suggestion overload, which
        // asks the face repository.
        val faceFriend = stickerPack.faceFriend

        return if (faceFriend == null) {
            repositoryMirrorApi.generateTelegramStickerpack(
                emojis = emojis,
                faceId = faceMyself.id,
                locale = locale,
                title = stickerPackName,
                coverStickerId = primaryEmoji.id
            )
        } else {
            repositoryMirrorApi.generateTelegramStickerpack(
                emojis = emojis,
                faceMyselfId = faceMyself.id,
                faceFriendId = faceFriend.id,
                locale = locale,
                title = stickerPackName,
                coverStickerId = primaryEmoji.id
            )
        }.url
    }

    suspend fun exportStickerPackToPhotos(stickerPack: StickerPackLocal) {
        // Without the user's own face the export ends quietly, with nothing saved and no
        // exception.
        val faceMyself = repositoryFace.faceMyself ?: return
        val faceFriend = stickerPack.faceFriend

        // Decodes and filters ids as the Telegram export for local packs does, but without
        // dropping friend emojis when the pack has no friend face.
        val emojis = runCatching { json.decodeFromString<List<String>>(stickerPack.stickers) }
            .getOrElse { emptyList() }
            .map { emojiId ->  repositoryEmoji.getStickerWithId(emojiId) }
            .filterNotNull()
            .filter { emoji -> !emoji.isAnimated }

        exportEmojisToPhotos(faceMyself, faceFriend, emojis)
    }

    suspend fun exportStickerPackToPhotos(stickerPack: StickerPackSuggestion) {
        val faceMyself = repositoryFace.faceMyself ?: return
        val faceFriend = repositoryFace.getSuggestionStickerPackFaceFriend()

        // The repository builds the emoji list from the locale, both faces and the suggestion;
        // this method applies no animated or friend filtering of its own.
        val emojis = repositoryEmojiSuggestions.getMemojisAndFriendmojis(
            locale = Locale.getDefault(),
            faceMyself = faceMyself,
            faceFriend = faceFriend,
            suggestion = stickerPack.suggestion
        )

        exportEmojisToPhotos(faceMyself, faceFriend, emojis)
    }

    suspend fun exportStickerPackToPhotos(stickerPack: StickerPackExternal) {
        // External packs already supply Sticker objects, so the emoji-to-sticker conversion is
        // skipped.
        exportStickersToPhotos(repositoryStickerPackExternal.getStickers(stickerPack))
    }

    private suspend fun exportEmojisToPhotos(
        faceMyself: Face,
        faceFriend: Face?,
        emojis: List<Emoji>
    ) {
        // Converts the emojis into stickers for the given faces and the current locale before any
        // files are fetched.
        val stickers = repositorySticker.emojisToStickers(
            locale = Locale.getDefault(),
            emojis = emojis,
            faceMyself = faceMyself,
            faceFriend = faceFriend
        )

        exportStickersToPhotos(stickers)
    }

    private suspend fun exportStickersToPhotos(stickers: List<Sticker>) {
        // All image files are fetched first, one by one, at the highest download priority. A
        // failure while fetching stops the export before any file reaches the media store.
        val stickersFiles = stickers
            .map { sticker ->
                repositoryStickerImage.getStickerSharingImageFile(
                    sticker,
                    DownloadPriority.HIGHEST.value,
                    1
                )
            }
        // Files are saved in the same order as the stickers; a failure partway leaves the earlier
        // files already saved.
        stickersFiles
            .forEach { file ->
                serviceStickerShare
                    .shareToMediaStore(file)
            }
    }
}
