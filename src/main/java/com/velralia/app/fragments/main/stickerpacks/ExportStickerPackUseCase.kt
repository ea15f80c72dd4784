/*
 * Exports a sticker pack, either a suggestion or a locally stored pack, to Gboard, WhatsApp or
 * Telegram. Gboard export hands the pack to its repository and then schedules the indexing worker.
 * WhatsApp export marks the export in profile storage, builds the pack through its repository and
 * turns it into an enable-pack Intent, or throws UpdateWhatsAppException. Telegram export gathers
 * sticker ids, picks an icon and a name, and asks the network service to generate the pack,
 * returning the URL from the response. Most dependencies come through the constructor, while the
 * sticker and suggestion repositories are resolved lazily from the Kodein container.
 */
package com.velralia.app.fragments.main.stickerpacks

import android.content.Context
import android.content.Intent

import com.velralia.app.R
import com.velralia.app.utils.WhatsAppWhitelistCheck
import com.velralia.app.workers.IndexGboardStickerPacksWorker
import com.velralia.core.ApplicationContext
import com.velralia.core.ProfileStorage
import com.velralia.core.data.ShareTargetPackageName
import com.velralia.core.data.StickerPackLocal
import com.velralia.core.data.StickerPackSuggestion
import com.velralia.core.data.StickerPackWhatsApp
import com.velralia.core.data.repository.EmojiRepository
import com.velralia.core.data.repository.FaceRepository
import com.velralia.core.data.repository.StickerPackGboardRepository
import com.velralia.core.data.repository.StickerPackSuggestionRepository
import com.velralia.core.data.repository.StickerPackWhatsAppRepository
import com.velralia.core.data.repository.StickerRepository
import com.velralia.core.network.NetworkCallHelper
import com.velralia.core.network.service.MirrorNetworkService
import com.velralia.core.utils.LocaleCompat
import com.velralia.core.utils.PackageUtils
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

import kotlinx.coroutines.flow.first
import kotlinx.coroutines.rx2.await

import org.kodein.di.KodeinAware
import org.kodein.di.android.kodein
import org.kodein.di.generic.instance

import java.util.Locale

class ExportStickerPackUseCase(
    context: Context,
    private val profileStorage: ProfileStorage,
    private val repositoryStickerPackWhatsApp: StickerPackWhatsAppRepository,
    private val repositoryFace: FaceRepository,
    private val networkService: MirrorNetworkService,
    private val repositoryEmoji: EmojiRepository,
    private val repositoryStickerPackGboard: StickerPackGboardRepository,
    private val moshi: Moshi
) : KodeinAware {

    companion object {

        private const val EXTRA_STICKER_PACK_ID = "sticker_pack_id"
        private const val EXTRA_STICKER_PACK_AUTHORITY = "sticker_pack_authority"
        private const val EXTRA_STICKER_PACK_NAME = "sticker_pack_name"

    }

    private val context = ApplicationContext(context)

    override val kodein by kodein(context)

    /**
     * Resolved from the Kodein container on first access, not passed in like the other
     * repositories.
     */
    private val repositorySticker by instance<StickerRepository>()

    private val repositoryStickerPackSuggestion by instance<StickerPackSuggestionRepository>()

    fun exportStickerPackToGboard(
        stickerPackSuggestion: StickerPackSuggestion
    ) {
        repositoryStickerPackGboard.createStickerPack(stickerPackSuggestion)

        // Scheduled only after createStickerPack returns, so any indexing run it starts comes
        // after the pack was created.
        IndexGboardStickerPacksWorker.schedule(context)
    }

    fun exportStickerPackToGboard(
        stickerPack: StickerPackLocal
    ) {
        repositoryStickerPackGboard.createStickerPack(stickerPack)

        IndexGboardStickerPacksWorker.schedule(context)
    }

    fun exportStickerPackToWhatsApp(
        stickerPackSuggestion: StickerPackSuggestion
    ): Intent {
        // Set before the pack is built, so the flag stays true even when
        // handleExportedWhatsAppStickerPack throws.
        profileStorage.isWhatsAppStickerPackExportedOnce = true

        return handleExportedWhatsAppStickerPack(
            repositoryStickerPackWhatsApp.createStickerPack(stickerPackSuggestion)
        )
    }

    fun exportStickerPackToWhatsApp(
        stickerPack: StickerPackLocal
    ): Intent {
        profileStorage.isWhatsAppStickerPackExportedOnce = true

        return handleExportedWhatsAppStickerPack(
            repositoryStickerPackWhatsApp.createStickerPack(stickerPack)
        )
    }

    private fun handleExportedWhatsAppStickerPack(
        stickerPackWhatsApp: StickerPackWhatsApp?
    ): Intent {
        // When the consumer app is installed, only its version code counts, so a consumer version
        // below 452562 yields false even if the business app is also installed. When the consumer
        // app is absent, having the business app installed is enough.
        val isWhatsAppUpdated = if (PackageUtils.isPackageInstalled(WhatsAppWhitelistCheck.CONSUMER_WHATSAPP_PACKAGE_NAME, context.packageManager)) {
            PackageUtils.getApplicationVersionCode(ShareTargetPackageName.WHATSAPP.packageName, context.packageManager)
                .let { it >= 452562 }
        } else {
            PackageUtils.isPackageInstalled(
                WhatsAppWhitelistCheck.SMB_WHATSAPP_PACKAGE_NAME,
                context.packageManager
            )
        }

        // A null pack from the repository raises the same exception as an outdated app, so callers
        // cannot tell these two cases apart.
        if (!isWhatsAppUpdated || stickerPackWhatsApp == null) {
            throw UpdateWhatsAppException()
        }

        // The Intent sets only an action and three extras, with no package or component.
        return Intent().apply {
            action = "com.whatsapp.intent.action.ENABLE_STICKER_PACK"
            putExtra(EXTRA_STICKER_PACK_ID, stickerPackWhatsApp.id)
            putExtra(
                EXTRA_STICKER_PACK_AUTHORITY,
                "com.faceapp.sticker.whatsapp.stickers"
            )
            putExtra(EXTRA_STICKER_PACK_NAME, stickerPackWhatsApp.name)
        }
    }

    suspend fun exportStickerPackToTelegram(
        stickerPack: StickerPackSuggestion
    ): String {
        val faceFriend = repositoryFace.getSuggestionStickerPackFaceFriend()

        val locale = Locale.getDefault()

        // Takes just the first emission of the flow for the default locale and drops stickers that
        // need a friend face when none exists.
        val stickers = repositorySticker.getStickersForSuggestionFlow(
            locale,
            stickerPack.suggestion
        ).first().filter { !it.emoji.isFriendmoji || faceFriend != null }

        // Throws a plain Exception, not UpdateWhatsAppException, when filtering leaves no
        // stickers.
        if (stickers.isEmpty()) {
            throw Exception()
        }

        val stickerIds = stickers.map { it.emoji.id }.joinToString(",")

        // Uses the first sticker whose emotion equals iconEmotion. For example, with emotions
        // [sad, happy] and iconEmotion happy, the second sticker is chosen, and with no match the
        // first is used.
        val iconSticker = stickers.find { it.emoji.emotion == stickerPack.iconEmotion }
            ?: stickers.first()
        val iconEmojiId = iconSticker.emoji.id

        // The localized app string is appended after a space to the suggestion's pack name.
        val stickerPackName = repositoryStickerPackSuggestion.getStickerPackName(stickerPack) +
                " ${context.getString(R.string.mirror_ai)}"

        // The user's own face is required in every case, while the friend face is optional.
        val faceMyself = repositoryFace.faceMyself ?: throw Exception()

        // The overload with a friend id is used only when a friend face was found. await suspends
        // until the call finishes, and only the url of its result is returned.
        return NetworkCallHelper.callSingle(
            if (faceFriend != null) {
                networkService.generateTelegramStickerpack(
                    stickerIds,
                    faceMyself.id,
                    faceFriend.id,
                    LocaleCompat.toLanguageTag(locale),
                    stickerPackName,
                    iconEmojiId
                )
            } else {
                networkService.generateTelegramStickerpack(
                    stickerIds,
                    faceMyself.id,
                    LocaleCompat.toLanguageTag(locale),
                    stickerPackName,
                    iconEmojiId
                )
            }
        ).await().url
    }

    suspend fun exportStickerPackToTelegram(
        stickerPack: StickerPackLocal
    ): String {
        val stickerPackEmojiIdsType = Types.newParameterizedType(
            List::class.java,
            String::class.java
        )
        val stickerPackEmojiIdsAdapter = moshi.adapter<List<String>>(stickerPackEmojiIdsType)

        // stickers holds a JSON array of emoji id strings. A null parse result becomes an empty
        // list and then leads to the empty-list exception below.
        val stickerPackEmojiIds = stickerPackEmojiIdsAdapter.fromJson(stickerPack.stickers) ?: emptyList()

        // Ids the repository cannot resolve, animated stickers, and friend stickers when the pack
        // has no friend face are all dropped, and the order is kept. For example, ids
        // ["a","b","c"] with b animated and c unknown leave only "a".
        val stickers = stickerPackEmojiIds.map { repositoryEmoji.getStickerWithId(it) }.filterNotNull().filter { !it.isAnimated }.filter { !it.isFriendmoji || stickerPack.faceFriend != null }

        if (stickers.isEmpty()) {
            throw Exception()
        }

        val stickerIds = stickers.map { it.id }.joinToString(",")

        // The icon is the first sticker that remains, since local packs have no icon emotion to
        // match.
        val iconEmojiId = stickers.firstOrNull()?.id ?: throw Exception()

        val locale = Locale.getDefault()

        val stickerPackName = stickerPack.name +
                " ${context.getString(R.string.mirror_ai)}"

        val faceMyself = repositoryFace.faceMyself ?: throw Exception()

        val faceFriend = stickerPack.faceFriend

        val response = if (faceFriend != null) {
            networkService.generateTelegramStickerpack(
                stickerIds,
                faceMyself.id,
                faceFriend.id,
                LocaleCompat.toLanguageTag(locale),
                stickerPackName,
                iconEmojiId
            )
        } else {
            networkService.generateTelegramStickerpack(
                stickerIds,
                faceMyself.id,
                LocaleCompat.toLanguageTag(locale),
                stickerPackName,
                iconEmojiId
            )
        }

        // Unlike the suggestion path, the request is built first and then wrapped by callSingle.
        return NetworkCallHelper.callSingle(response).await().url
    }

    /**
     * Thrown only from handleExportedWhatsAppStickerPack.
     */
    class UpdateWhatsAppException : Exception()

}
