/*
 * View model for a sticker pack list screen. It mirrors the repository's packs into a state flow
 * and refreshes remote packs for the current face style into the suggestion repository. It also
 * tracks which export apps are installed and turns menu taps and menu results into edit, export
 * and delete work. All background work runs in one IO scope that is cancelled in onCleared.
 * One-off UI events pass through an unbounded channel that the screen reads through eventsFlow.
 */
package com.velralia.feature.stickerpacks

import android.content.Intent

import com.velralia.core.ApplicationContext
import com.velralia.core.ErrorDialogManager
import com.velralia.core.ProfileStorage
import com.velralia.core.data.FaceStyle
import com.velralia.core.data.StickerPackExportButtonsState
import com.velralia.core.data.StickerPackExternal
import com.velralia.core.data.StickerPackLocal
import com.velralia.core.data.StickerPackSuggestion
import com.velralia.core.data.repository.BillingService
import com.velralia.core.data.repository.HumanReadableErrorMessageRepository
import com.velralia.core.data.repository.StickerPackExternalRepository
import com.velralia.core.data.repository.StickerPackLocalRepository
import com.velralia.core.data.repository.StickerPackRepository
import com.velralia.core.data.repository.StickerPackSuggestionRepository
import com.velralia.core.data.repository.StickerPacksWithStickers
import com.velralia.core.data.repository.StringRepository
import com.velralia.core.monetization.BillingRepository
import com.velralia.core.monetization.hasPremium
import com.velralia.core.network.MirrorApiRepository
import com.velralia.core.stickerpacks.StickerPackConstructor
import com.velralia.core.stickerpacks.StickerPackExportTarget
import com.velralia.core.utils.PackageUtils
import com.velralia.mira.Mira

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

/**
 * The application context is kept as a field for the package checks, and a new ApplicationContext
 * wrapping it is passed to the parent class.
 */
class StickerPacksViewModel constructor(
    private val context: ApplicationContext,
    mira: Mira,
    useCaseExportStickerPack: ExportStickerPackUseCase,
    private val repositoryStickerPackSuggestion: StickerPackSuggestionRepository,
    private val repositoryStickerPackLocal: StickerPackLocalRepository,
    private val repositoryStickerPackExternal: StickerPackExternalRepository,
    private val stickerPackConstructor: StickerPackConstructor,
    repositoryString: StringRepository,
    private val repositoryMirrorApi: MirrorApiRepository,
    private val profileStorage: ProfileStorage,
    private val stickerPackRepository: StickerPackRepository,
    private val repositoryBilling: BillingRepository,
    serviceBilling: BillingService,
    private val managerErrorDialog: ErrorDialogManager,
    repositoryHumanReadableErrorMessage: HumanReadableErrorMessageRepository
): ExportStickerPackViewModel(
    ApplicationContext(context),
    mira,
    useCaseExportStickerPack,
    profileStorage,
    repositoryString,
    repositoryBilling,
    serviceBilling,
    repositoryStickerPackSuggestion,
    repositoryHumanReadableErrorMessage
) {
    companion object {
        /**
         * The only request code this class handles itself; results for any other code go to the
         * parent's onActivityResult.
         */
        private const val REQUEST_CODE_STICKER_PACK_ITEM_MENU = 1
    }

    /**
     * SupervisorJob lets one failing child, such as a reload or a collector, fail without
     * cancelling its siblings. Dispatchers.IO keeps repository and network calls off the main
     * thread.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Unlimited capacity means sends never wait for buffer space, so events queue up until the
     * screen collects them.
     */
    private val eventsChannel = Channel<Event>(Channel.UNLIMITED)

    /**
     * Holds null until the repository flow emits for the first time, so observers must handle a
     * not-yet-loaded state.
     */
    private val stickerPacksWithStickersMutableStateFlow = MutableStateFlow<StickerPacksWithStickers?>(null)

    val stickerPacksWithStickersStateFlow: StateFlow<StickerPacksWithStickers?>
        get() = stickerPacksWithStickersMutableStateFlow

    /**
     * Filled at construction with the current install state and rebuilt in onResume, so apps
     * installed or removed while the screen was hidden show up when it returns.
     */
    private val stickerPackExportButtonsStateMutableStateFlow = MutableStateFlow(createStickerPackExportButtonsState())

    val stickerPackExportButtonsStateStateFlow: StateFlow<StickerPackExportButtonsState>
        get() = stickerPackExportButtonsStateMutableStateFlow

    val hasPremium: Boolean
        get() = repositoryBilling.hasPremium

    /**
     * Runs after the fields declared above, so coroutineScope and the state flows already exist
     * when these collectors start.
     */
    init {
        coroutineScope.launch {
            // collectLatest would cancel a block still running when a newer value arrives; here
            // the block is only an assignment.
            stickerPackRepository.stickerPacksFlow.collectLatest { stickerPacksWithStickers ->
                stickerPacksWithStickersMutableStateFlow.value = stickerPacksWithStickers
            }
        }

        coroutineScope.launch {
            // Each face-style emission triggers a reload. runCatching keeps one failed reload from
            // throwing out of collect, which would otherwise end this collector for the rest of
            // the view model's life.
            profileStorage.getFaceStyleFlow().collect {
                runCatching { reloadStickerPacks(it) }
            }
        }
    }

    /**
     * Exposes the billing repository's flow directly, with no copy or mapping.
     */
    val hasPremiumFlow: Flow<Boolean> = repositoryBilling.hasPremiumStateFlow

    /**
     * The WhatsApp check takes the context, while the Telegram and Gboard checks take its package
     * manager.
     */
    private fun createStickerPackExportButtonsState(): StickerPackExportButtonsState = StickerPackExportButtonsState(
        PackageUtils.isWhatsAppInstalled(context),
        PackageUtils.isTelegramInstalled(context.packageManager),
        PackageUtils.isGboardInstalled(context.packageManager)
    )

    /**
     * The install state is refreshed synchronously, and the reload runs in the background with the
     * stored face style. This can overlap a reload started by the face-style collector.
     */
    fun onResume() {
        stickerPackExportButtonsStateMutableStateFlow.value = createStickerPackExportButtonsState()

        coroutineScope.launch {
            runCatching { reloadStickerPacks(profileStorage.faceStyle) }
        }
    }

    private suspend fun reloadStickerPacks(faceStyle: FaceStyle)  {
        // Falls back to an empty list when the request fails
        val externalStickerPacks = runCatching {
            // The network call is wrapped separately, so a failed request still reaches the insert
            // below.
            repositoryMirrorApi.getStickerPacks(faceStyle)
        }.getOrDefault(listOf())

        // Receives an empty list when the request failed, so the repository is called on every
        // reload attempt.
        repositoryStickerPackSuggestion.insertLiveSettingsStickerPacks(externalStickerPacks)
    }

    /**
     * receiveAsFlow hands each event to only one collector, and every call to this getter returns
     * a flow over the same channel.
     */
    val eventsFlow: Flow<Event>
        get() = eventsChannel.receiveAsFlow()

    override fun onCleared() {
        super.onCleared()

        // Cancels both init collectors and any pending reload, edit, delete or menu-handling
        // coroutine.
        coroutineScope.cancel()
    }

    fun onShowStickerPackMenuClicked(stickerPack: StickerPackSuggestion) {
        // The three overloads differ only in the menu event they emit. The send result is not
        // checked; with an unlimited channel it only fails once the channel is closed.
        eventsChannel.trySendBlocking(
            ShowStickerPackSuggestionMenu(
                stickerPack = stickerPack
            )
        )
    }

    fun onShowStickerPackMenuClicked(stickerPack: StickerPackLocal) {
        eventsChannel.trySendBlocking(
            ShowStickerPackLocalMenu(
                stickerPack = stickerPack
            )
        )
    }

    fun onShowStickerPackMenuClicked(stickerPack: StickerPackExternal) {
        eventsChannel.trySendBlocking(
            ShowStickerPackExternalMenu(
                stickerPack = stickerPack
            )
        )
    }

    private fun editStickerPack(stickerPackLocal: StickerPackLocal): Job = coroutineScope.launch {
        // The constructor is loaded before EditStickerPack is sent, so whoever handles the event
        // finds the pack already set.
        stickerPackConstructor.setStickerPack(stickerPackLocal)

        eventsChannel.send(
            EditStickerPack()
        )
    }

    private fun editStickerPack(stickerPackSuggestion: StickerPackSuggestion): Job = coroutineScope.launch {
        stickerPackConstructor.setStickerPack(stickerPackSuggestion)

        eventsChannel.send(
            EditStickerPack()
        )
    }

    private fun editStickerPack(stickerPack: StickerPackExternal): Job = coroutineScope.launch {
        stickerPackConstructor.setStickerPack(stickerPack)

        eventsChannel.send(
            EditStickerPack()
        )
    }

    /**
     * Only local and external packs have a delete path; suggestions are never deleted here.
     */
    private fun deleteStickerPack(stickerPackLocal: StickerPackLocal): Job = coroutineScope.launch {
        repositoryStickerPackLocal.deleteStickerPack(stickerPackLocal)
    }

    private fun deleteStickerPack(stickerPack: StickerPackExternal): Job = coroutineScope.launch {
        repositoryStickerPackExternal.deleteStickerPack(stickerPack)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_CODE_STICKER_PACK_ITEM_MENU) {
            // Only result code 1 is acted on; any other result for this request code is dropped
            // and not passed to the parent.
            if (resultCode == 1) {
                handleStickerPackMenuResponse(data!!)
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    // Sticker pack types: 1 = local, 2 = suggestion, 3 = external
    private fun handleStickerPackMenuResponse(data: Intent): Job = coroutineScope.launch {
        // The type extra is read with a default of -1 in each branch, so a missing or unknown type
        // matches no branch and nothing happens. For example, type 2 with action "delete" finds
        // the suggestion but has no delete case, so it is ignored.
        when  {
            data.getIntExtra("sticker_pack_type", -1) == 1 -> {
                // Local packs are looked up by a Long id, with -1 as the default when the extra is
                // absent. A null result skips every action.
                val stickerPack = repositoryStickerPackLocal.getStickerPackWithId(
                    data.getLongExtra("sticker_pack_id", -1L)
                )

                if (stickerPack != null) {
                    // The chosen menu entry arrives as the intent action. Any action string not
                    // listed here does nothing.
                    when (data.action) {
                        "edit" -> {
                            // Starts its own coroutine on the same scope and does not wait for it,
                            // so this handler may finish before the edit event is sent.
                            editStickerPack(stickerPack)
                        }

                        "export_to_whats_app" -> {
                            exportStickerPack(stickerPack, StickerPackExportTarget.WHATSAPP)
                        }

                        "export_to_telegram" -> {
                            exportStickerPack(stickerPack, StickerPackExportTarget.TELEGRAM)
                        }

                        "export_to_photos" -> {
                            exportStickerPack(stickerPack, StickerPackExportTarget.PHOTOS)
                        }

                        "delete" -> {
                            deleteStickerPack(stickerPack)
                        }
                    }
                }
            }

            data.getIntExtra("sticker_pack_type", -1) == 2 -> {
                // Suggestions are keyed by the text of the suggestion extra, not by an id.
                val stickerPack = repositoryStickerPackSuggestion.getStickerPackWithSuggestion(
                    data.getStringExtra("sticker_pack_suggestion")!!
                )

                if (stickerPack != null) {
                    when (data.action) {
                        "edit" -> {
                            editStickerPack(stickerPack)
                        }

                        "export_to_whats_app" -> {
                            exportStickerPack(stickerPack, StickerPackExportTarget.WHATSAPP)
                        }

                        "export_to_telegram" -> {
                            exportStickerPack(stickerPack, StickerPackExportTarget.TELEGRAM)
                        }

                        "export_to_photos" -> {
                            exportStickerPack(stickerPack, StickerPackExportTarget.PHOTOS)
                        }
                    }
                }
            }

            data.getIntExtra("sticker_pack_type", -1) == 3 -> {
                // Unlike local packs, external packs use a String id extra.
                val stickerPack = repositoryStickerPackExternal.getStickerPackWithId(
                    data.getStringExtra("sticker_pack_id")!!
                )

                if (stickerPack != null) {
                    when (data.action) {
                        "edit" -> {
                            editStickerPack(stickerPack)
                        }

                        "export_to_whats_app" -> {
                            exportStickerPack(stickerPack, StickerPackExportTarget.WHATSAPP)
                        }

                        "export_to_telegram" -> {
                            exportStickerPack(stickerPack, StickerPackExportTarget.TELEGRAM)
                        }

                        "export_to_photos" -> {
                            exportStickerPack(stickerPack, StickerPackExportTarget.PHOTOS)
                        }

                        "delete" -> {
                            deleteStickerPack(stickerPack)
                        }
                    }
                }
            }
        }
    }

    /**
     * Marker for the one-off events delivered through eventsFlow.
     */
    interface Event

    /**
     * Carries no data because the pack to edit is already stored in the sticker pack constructor.
     * As a plain class, two instances are never equal.
     */
    class EditStickerPack(

    ): Event

    /**
     * Each menu event carries the pack so the screen can show the matching menu and send its type
     * and key back in the result intent.
     */
    data class ShowStickerPackSuggestionMenu(
        val stickerPack: StickerPackSuggestion
    ): Event

    data class ShowStickerPackLocalMenu(
        val stickerPack: StickerPackLocal
    ): Event

    data class ShowStickerPackExternalMenu(
        val stickerPack: StickerPackExternal
    ): Event
}
