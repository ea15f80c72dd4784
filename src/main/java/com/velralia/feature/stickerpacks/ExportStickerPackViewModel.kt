/*
 * Turns a tap on an export button into work on the IO dispatcher and a series of screen events.
 * Each exportStickerPack overload first checks premium where the pack needs it, then hands export
 * a block that calls the use case for the chosen target. export logs the tap, brackets the block
 * with loading events and turns any exception into an error event. WhatsApp also needs the screen
 * to start the returned intent and report back through onActivityResult or onStickerPackAddFailed.
 * All events go through one channel that is read as a single flow.
 */
package com.velralia.feature.stickerpacks

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.velralia.core.ApplicationContext
import com.velralia.core.ProfileStorage
import com.velralia.core.data.StickerPackExternal
import com.velralia.core.data.StickerPackLocal
import com.velralia.core.data.StickerPackSuggestion
import com.velralia.core.data.mira
import com.velralia.core.data.repository.BillingService
import com.velralia.core.data.repository.HumanReadableErrorMessageRepository
import com.velralia.core.data.repository.StickerPackSuggestionRepository
import com.velralia.core.data.repository.StringRepository
import com.velralia.core.data.repository.mira
import com.velralia.core.monetization.BillingRepository
import com.velralia.core.monetization.hasPremium
import com.velralia.core.stickerpacks.StickerPackExportTarget
import com.velralia.core.stickerpacks.mira
import com.velralia.core.utils.PackageUtils
import com.velralia.mira.Mira
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Base of the sticker-pack screens' view models: exports a pack to WhatsApp, Telegram, Photos or
 * Gboard and reports what the screen must do through exportStickerPackEventsFlow.
 */
open class ExportStickerPackViewModel(
    private val context: ApplicationContext,
    private val mira: Mira,
    private val useCaseExportStickerPack: ExportStickerPackUseCase,
    private val profileStorage: ProfileStorage,
    private val repositoryString: StringRepository,
    private val repositoryBilling: BillingRepository,
    private val serviceBilling: BillingService,
    private val repositoryStickerPackSuggestion: StickerPackSuggestionRepository,
    private val repositoryHumanReadableErrorMessage: HumanReadableErrorMessageRepository
) : ViewModel() {

    companion object {
        // The request code the screens start WhatsApp's ENABLE_STICKER_PACK activity with.
        const val REQUEST_CODE_ADD_PACK = 200

        // WhatsApp puts the reason it refused a pack under this extra.
        private const val EXTRA_VALIDATION_ERROR = "validation_error"
    }

    // Unbounded, so sending never waits for the screen to collect.
    private val exportStickerPackEventsChannel = Channel<Event>(Channel.UNLIMITED)

    /**
     * Every call wraps the same channel. With several collectors, each event reaches only one of
     * them. Events sent while nothing collects stay buffered until a collector arrives.
     */
    val exportStickerPackEventsFlow: Flow<Event>
        get() = exportStickerPackEventsChannel.receiveAsFlow()

    fun exportStickerPack(stickerPack: StickerPackSuggestion, target: StickerPackExportTarget) {
        // Paid suggestion packs are for premium users only.
        if (!stickerPack.isFree && !repositoryBilling.hasPremium) {
            // Returns before anything is logged or launched, so no loading events are sent.
            exportStickerPackEventsChannel.trySend(ShowMonetizationOnboarding)
            return
        }

        // Suggestions are logged as not custom, under the name the suggestion repository gives
        // them.
        export(repositoryStickerPackSuggestion.getStickerPackName(stickerPack), false, target) {
            // The shares counter below is raised only after this call returns; if the call throws,
            // the count stays unchanged.
            when (target) {
                StickerPackExportTarget.WHATSAPP -> exportToWhatsApp(useCaseExportStickerPack.exportStickerPackToWhatsApp(stickerPack))
                StickerPackExportTarget.TELEGRAM -> openTelegram(useCaseExportStickerPack.exportStickerPackToTelegram(stickerPack))
                StickerPackExportTarget.PHOTOS -> exportToPhotos { useCaseExportStickerPack.exportStickerPackToPhotos(stickerPack) }
                StickerPackExportTarget.GBOARD -> exportToGboard { useCaseExportStickerPack.exportStickerPackToGboard(stickerPack) }
            }
            // The packs list is ordered by how often each suggestion was exported.
            repositoryStickerPackSuggestion.incrementSharesCounter(stickerPack)
        }
    }

    fun exportStickerPack(stickerPack: StickerPackLocal, target: StickerPackExportTarget) {
        // Local packs are logged as custom and need no premium check.
        export(stickerPack.name, true, target) {
            when (target) {
                StickerPackExportTarget.WHATSAPP -> exportToWhatsApp(useCaseExportStickerPack.exportStickerPackToWhatsApp(stickerPack))
                StickerPackExportTarget.TELEGRAM -> openTelegram(useCaseExportStickerPack.exportStickerPackToTelegram(stickerPack))
                StickerPackExportTarget.PHOTOS -> exportToPhotos { useCaseExportStickerPack.exportStickerPackToPhotos(stickerPack) }
                StickerPackExportTarget.GBOARD -> exportToGboard { useCaseExportStickerPack.exportStickerPackToGboard(stickerPack) }
            }
        }
    }

    fun exportStickerPack(stickerPack: StickerPackExternal, target: StickerPackExportTarget) {
        // A premium shared pack is blocked for non-premium users in the same way as a paid
        // suggestion.
        if (stickerPack.isPremium && !repositoryBilling.hasPremium) {
            exportStickerPackEventsChannel.trySend(ShowMonetizationOnboarding)
            return
        }

        export(stickerPack.name, false, target) {
            when (target) {
                // The exception below is thrown inside the launched block, so export turns it into
                // an error event rather than a crash.
                StickerPackExportTarget.WHATSAPP -> exportToWhatsApp(useCaseExportStickerPack.exportStickerPackToWhatsApp(stickerPack))
                StickerPackExportTarget.PHOTOS -> exportToPhotos { useCaseExportStickerPack.exportStickerPackToPhotos(stickerPack) }
                // Shared packs are offered to WhatsApp and Photos only.
                StickerPackExportTarget.TELEGRAM, StickerPackExportTarget.GBOARD -> throw UnsupportedOperationException(target.value)
            }
        }
    }

    private fun export(stickerPackName: String, custom: Boolean, target: StickerPackExportTarget, block: suspend () -> Unit) {
        // Logging happens on the calling thread before the coroutine starts, so a tap is logged
        // even if the export fails.
        mira.logEventStickerPackExportTapped(
            stickerPackName,
            target.mira,
            custom,
            profileStorage.faceStyle.mira,
            serviceBilling.premiumExtendedStatus.mira
        )

        viewModelScope.launch(Dispatchers.IO) {
            // The screen sees ShowLoadingEvent(true), then any events from the block or one
            // ShowErrorEvent, and finally ShowLoadingEvent(false), which the finally block sends
            // even after an error.
            exportStickerPackEventsChannel.send(ShowLoadingEvent(true))
            try {
                block()
            } catch (e: Exception) {
                Timber.e(e)
                mira.logEventStickerpackExportNotAvailable(e.message, target.mira)
                exportStickerPackEventsChannel.send(ShowErrorEvent(getErrorMessage(e, target)))
            } finally {
                exportStickerPackEventsChannel.send(ShowLoadingEvent(false))
            }
        }
    }

    /**
     * The order of the branches matters. When WhatsApp is the target and is not installed, the
     * not-found message wins whatever the exception was.
     */
    private fun getErrorMessage(e: Exception, target: StickerPackExportTarget): String = when {
        // The use case refuses a missing WhatsApp and one older than it supports alike.
        target == StickerPackExportTarget.WHATSAPP && !PackageUtils.isWhatsAppInstalled(context) ->
            repositoryString.getString(R.string.error_message_whatsapp_not_found)
        e is ExportStickerPackUseCase.UpdateWhatsAppException ->
            repositoryString.getString(R.string.update_whatsapp_version_message)
        else -> repositoryHumanReadableErrorMessage.getMessage(e)
    }

    private suspend fun exportToWhatsApp(intent: Intent) {
        // The intent is not started here. The screen starts it with REQUEST_CODE_ADD_PACK and
        // passes the result to onActivityResult.
        exportStickerPackEventsChannel.send(ExportToWhatsAppEvent(intent))
    }

    private fun openTelegram(url: String) {
        // The link adds the generated pack in Telegram.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // Android starts an activity from a context outside an Activity only with
        // FLAG_ACTIVITY_NEW_TASK, which the intent carries. No toast follows a Telegram export.
        context.startActivity(intent)
    }

    private suspend fun exportToPhotos(block: suspend () -> Unit) {
        // The toast is sent only after the block returns. If the block throws, export sends an
        // error instead.
        block()
        exportStickerPackEventsChannel.send(ShowToastEvent(repositoryString.getString(R.string.sticker_share_sticker_saved)))
    }

    private suspend fun exportToGboard(block: suspend () -> Unit) {
        block()
        exportStickerPackEventsChannel.send(ShowToastEvent(repositoryString.getString(R.string.sticker_pack_added_to_gboard)))
    }

    /**
     * WhatsApp answers ENABLE_STICKER_PACK with RESULT_CANCELED and a validation error when it
     * refuses the pack; the other results need nothing from here.
     */
    open fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Other request codes, and any result other than a cancel, end here without an event.
        if (requestCode != REQUEST_CODE_ADD_PACK || resultCode != Activity.RESULT_CANCELED) return

        // A cancel that carries no validation error raises nothing.
        val validationError = data?.getStringExtra(EXTRA_VALIDATION_ERROR) ?: return
        Timber.e("WhatsApp refused the sticker pack: $validationError")
        mira.logEventStickerpackExportNotAvailable(validationError, StickerPackExportTarget.WHATSAPP.mira)
        // trySend lets this non-suspending callback post the event. The unlimited channel takes it
        // without waiting.
        exportStickerPackEventsChannel.trySend(ShowErrorEvent(validationError))
    }

    /**
     * The screen could not start WhatsApp's activity (e.g. it was removed meanwhile).
     */
    fun onStickerPackAddFailed(e: Exception) {
        // Whatever the exception is, the user sees the WhatsApp-not-found message.
        Timber.e(e)
        mira.logEventStickerpackExportNotAvailable(e.message, StickerPackExportTarget.WHATSAPP.mira)
        exportStickerPackEventsChannel.trySend(ShowErrorEvent(repositoryString.getString(R.string.error_message_whatsapp_not_found)))
    }

    /**
     * The events a screen handles from exportStickerPackEventsFlow.
     */
    interface Event

    data class ShowLoadingEvent(val isLoading: Boolean) : Event

    data class ShowErrorEvent(val errorMessage: String) : Event

    data class ShowToastEvent(val message: String) : Event

    data class ExportToWhatsAppEvent(val intent: Intent) : Event

    /**
     * Tells the screen to show the paywall instead of exporting.
     */
    object ShowMonetizationOnboarding : Event
}
