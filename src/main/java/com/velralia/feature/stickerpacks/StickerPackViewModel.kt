/*
 * Drives a screen that shows one sticker pack, which may be a local pack, a suggestion-based pack
 * or an external pack, each loaded by its own load method into a nullable field. Loading fills the
 * sticker list and pack name state flows, which the UI observes, and most actions afterwards check
 * the pack fields in the order local, suggestion, external. Work runs on a private IO scope that
 * onCleared cancels. One-off UI requests, such as opening a menu or the editor or closing the
 * screen, travel through an unbounded event channel. Exporting goes through the inherited
 * exportStickerPack, while sharing uploads the stickers, builds a link from the returned id and
 * hands it to a send intent.
 */
package com.velralia.feature.stickerpacks

import android.content.Intent
import android.graphics.Point
import com.velralia.core.ApplicationContext
import com.velralia.core.ErrorDialogManager
import com.velralia.core.ProfileStorage
import com.velralia.core.data.Emoji
import com.velralia.core.data.Face
import com.velralia.core.data.Sticker
import com.velralia.core.data.StickerData
import com.velralia.core.data.StickerPackExportButtonsState
import com.velralia.core.data.StickerPackExternal
import com.velralia.core.data.StickerPackLocal
import com.velralia.core.data.StickerPackSuggestion
import com.velralia.core.data.repository.ApplicationNameRepository
import com.velralia.core.data.repository.BillingService
import com.velralia.core.data.repository.EmojiRepository
import com.velralia.core.data.repository.EmojiSuggestionsRepository
import com.velralia.core.data.repository.FaceRepository
import com.velralia.core.data.repository.HumanReadableErrorMessageRepository
import com.velralia.core.data.repository.StickerPackExternalRepository
import com.velralia.core.data.repository.StickerPackLocalRepository
import com.velralia.core.data.repository.StickerPackSuggestionRepository
import com.velralia.core.data.repository.StickerRepository
import com.velralia.core.data.repository.StringRepository
import com.velralia.core.monetization.BillingRepository
import com.velralia.core.network.MirrorApiRepository
import com.velralia.core.progress.ProgressBarManager
import com.velralia.core.stickerpacks.StickerPackConstructor
import com.velralia.core.stickerpacks.StickerPackExportTarget
import com.velralia.core.utils.PackageUtils
import com.velralia.mira.Mira
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json
import java.util.Locale

/**
 * The base class gets the context wrapped in a new ApplicationContext, while this class keeps the
 * unwrapped one for package checks and for starting the send intent.
 */
class StickerPackViewModel

    (

        private val context: ApplicationContext,

        private val repositoryStickerPackLocal: StickerPackLocalRepository,
        private val repositoryStickerPackSuggestion: StickerPackSuggestionRepository,
        private val repositoryStickerPackExternal: StickerPackExternalRepository,
        private val repositoryEmojiSuggestions: EmojiSuggestionsRepository,
        private val repositoryFace: FaceRepository,
        private val repositoryEmoji: EmojiRepository,

        private val stickerPackConstructor: StickerPackConstructor,

        profileStorage: ProfileStorage,

        useCaseExportStickerPack: ExportStickerPackUseCase,

        private val json: Json,

        mira: Mira,
        repositoryString: StringRepository,
        repositoryBilling: BillingRepository,
        serviceBilling: BillingService,

        private val repositorySticker: StickerRepository,
        private val repositoryMirrorApi: MirrorApiRepository,

        private val progressBarManager: ProgressBarManager,
        private val errorDialogManager: ErrorDialogManager,
        repositoryHumanReadableErrorMessage: HumanReadableErrorMessageRepository,

        private val applicationNameRepository: ApplicationNameRepository

    ) : ExportStickerPackViewModel(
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

    // Set by loadStickerPackLocal only when the id is found; while it and stickerPackSuggestion
    // are both null, the Telegram and Gboard buttons stay off.
    private var stickerPackLocal: StickerPackLocal? = null

    // Set by loadStickerPackSuggestion once the repository resolves the suggestion string.
    private var stickerPackSuggestion: StickerPackSuggestion? = null

    // Set by loadStickerPackExternal; it never enables the Telegram or Gboard buttons.
    private var stickerPackExternal: StickerPackExternal? = null

    // Starts empty and is replaced as a whole by the load paths rather than edited in place.
    private val stickersMutableStateFlow = MutableStateFlow<List<Sticker>>(emptyList())
    val stickersStateFlow: StateFlow<List<Sticker>> = stickersMutableStateFlow

    // Null until a pack has been loaded.
    private val stickerPackNameMutableStateFlow = MutableStateFlow<String?>(null)
    val stickerPackNameStateFlow: StateFlow<String?> = stickerPackNameMutableStateFlow

    // Null only until the init block posts the first state.
    private val exportStickerPackButtonsStateMutableStateFlow =
        MutableStateFlow<StickerPackExportButtonsState?>(null)
    val exportStickerPackButtonsStateFlow: StateFlow<StickerPackExportButtonsState?> =
        exportStickerPackButtonsStateMutableStateFlow

    val faceMyselfFlow = repositoryFace.getFaceMyselfFlow()

    // Read once on first use, so combineToStickers and the suggestion emoji query keep that locale
    // even if the device default changes later.
    private val locale by lazy { Locale.getDefault() }

    // The SupervisorJob keeps one failed launch from cancelling its siblings; onCleared cancels
    // the whole scope.
    private val ioScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    // Holds the one-time sticker computation of a suggestion pack, so that a newer suggestion load
    // or onCleared can cancel it.
    private var jobStickers: Job? = null

    // Replaces the running sticker collection with a new one built from the three flows. It is
    // synchronized so two callers can't interleave cancelling the old job and storing the new one.
    // The combine emits only after each of the three flows has emitted once, then again whenever
    // any of them emits.
    @Synchronized
    private fun createStickersFlow(
        emojisFlow: Flow<List<Emoji>>,
        observableFaceFriend: Flow<Face?>
    ) {
        val stickersFlow = combine(
            repositoryFace.getFaceMyselfFlow(),
            observableFaceFriend,
            emojisFlow,
        ) { faceMyself, faceFriend, emojis ->
            combineToStickers(faceMyself, faceFriend, emojis)
        }

        // Stops the previous collection first, so stickers from an earlier pack can't overwrite
        // the new ones.
        stickersContext.cancel()

        // The new job's parent is ioScope's job, so ioScope.cancel in onCleared also stops this
        // collection.
        val stickersJob = SupervisorJob(ioScope.coroutineContext[Job])
        stickersContext = stickersJob

        // Passing the job as context makes it the parent of this coroutine, which is what the
        // cancel above relies on during the next call.
        ioScope.launch(stickersJob) {
            // collectLatest drops the block for an outdated emission as soon as a newer
            // combination arrives.
            stickersFlow.collectLatest { stickers ->
                val newStickers = ArrayList<Sticker>()
                newStickers.addAll(stickers)

                stickersMutableStateFlow.value = newStickers
            }
        }
    }

    // Friendmojis are skipped when there is no friend face.
    private fun combineToStickers(
        faceMyself: Face,
        faceFriendOptional: Face?,
        emojis: List<Emoji>
    ): List<Sticker> {
        val stickers = ArrayList<Sticker>()

        // Example: emojis A (plain) and B (friendmoji) with friend face F give A with no friend
        // and B with F; with no friend face only A remains. Because of takeIf, plain emojis never
        // carry a friend face.
        emojis.forEach { emoji ->
            val faceFriend = faceFriendOptional?.takeIf { emoji.isFriendmoji }

            if (faceFriend == null && emoji.isFriendmoji) {
                return@forEach
            }

            val sticker = StickerData(
                faceMyself,
                faceFriend,
                emoji,
                locale
            )

            stickers.add(sticker)
        }

        return stickers
    }

    // Owns the current collection started by createStickersFlow; it begins as a standalone job, so
    // the first cancel there has nothing to stop.
    private var stickersContext: CompletableJob = SupervisorJob()

    // Returns the launched Job. An unknown id returns early and leaves name, stickers and button
    // state untouched.
    fun loadStickerPackLocal(stickerPackLocalId: Long) = ioScope.launch {
        val stickerPackLocal =
            repositoryStickerPackLocal.getStickerPackWithId(stickerPackLocalId)
                ?: return@launch

        this@StickerPackViewModel.stickerPackLocal = stickerPackLocal

        stickerPackNameMutableStateFlow.value = stickerPackLocal.name

        // The friend face is fixed at load time; only emoji table updates rebuild the list.
        val observableFaceFriend = flowOf(stickerPackLocal.faceFriend)

        val tableUpdateTimeFlow = repositoryEmoji.tableUpdateTimeFlow

        // Each emission of the emoji table's update time re-reads the pack's emojis, so changes to
        // that table show up without a reload.
        val emojisFlow = tableUpdateTimeFlow.map {
            repositoryStickerPackLocal.getEmojis(stickerPackLocal)
        }

        createStickersFlow(emojisFlow, observableFaceFriend)

        // Recomputed after the field is set, because the Telegram and Gboard flags depend on a
        // local or suggestion pack being present.
        postExportStickerPackButtonsState()
    }

    // Unlimited capacity lets trySend succeed without suspending and buffers events while no one
    // collects.
    private val eventsChannel = Channel<Event>(Channel.UNLIMITED)

    // receiveAsFlow hands each event to only one collector, and an event is gone once received.
    val eventsFlow = eventsChannel.receiveAsFlow()

    init {
        // Runs before any pack is loaded, so at this point only the WhatsApp flag can be true.
        postExportStickerPackButtonsState()
    }

    // Re-checks the installed apps each time the screen resumes.
    fun onResume() {
        postExportStickerPackButtonsState()
    }

    private fun postExportStickerPackButtonsState() {
        // WhatsApp depends only on the app being installed, whatever kind of pack is loaded.
        val isWhatsAppInstalled = PackageUtils.isWhatsAppInstalled(context)

        val isTelegramInstalled = PackageUtils.isTelegramInstalled(context.packageManager) &&
                (stickerPackSuggestion != null || stickerPackLocal != null)

        // Gboard takes local and suggestion packs only, as Telegram does.
        val isGboardInstalled = PackageUtils.isGboardInstalled(context.packageManager) &&
                (stickerPackSuggestion != null || stickerPackLocal != null)

        val state = StickerPackExportButtonsState(isWhatsAppInstalled, isTelegramInstalled, isGboardInstalled)

        exportStickerPackButtonsStateMutableStateFlow.value = state
    }

    // Request code 1 belongs to the pack menu. Result code 1 carries the chosen action in data,
    // which must then be non-null; any other result for that request is consumed here without
    // action. Other request codes go to the base class.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 1) {
            if (resultCode == 1) {
                handleStickerPackMenuResponse(data!!)
            }

            return
        }

        super.onActivityResult(requestCode, resultCode, data)
    }

    // Puts the pack into the shared constructor before sending EditStickerPack, so the editor
    // opened by the UI finds it there. The suggestion and external overloads below follow the same
    // order.
    private fun editStickerPack(stickerPackLocal: StickerPackLocal) = ioScope.launch {
        stickerPackConstructor.setStickerPack(stickerPackLocal)

        eventsChannel.send(Event.EditStickerPack)
    }

    private fun editStickerPack(stickerPackSuggestion: StickerPackSuggestion) =
        ioScope.launch {
            stickerPackConstructor.setStickerPack(stickerPackSuggestion)

            eventsChannel.send(Event.EditStickerPack)
        }

    private fun editStickerPack(stickerPack: StickerPackExternal) =
        ioScope.launch {
            stickerPackConstructor.setStickerPack(stickerPack)

            eventsChannel.send(Event.EditStickerPack)
        }

    // Dismiss is sent only after the repository delete returns; a delete that throws ends the
    // coroutine before it.
    private fun deleteStickerPack(stickerPackLocal: StickerPackLocal) = ioScope.launch {
        repositoryStickerPackLocal.deleteStickerPack(stickerPackLocal)

        eventsChannel.send(Event.Dismiss)
    }

    private fun deleteStickerPack(stickerPack: StickerPackExternal) = ioScope.launch {
        repositoryStickerPackExternal.deleteStickerPack(stickerPack)

        eventsChannel.send(Event.Dismiss)
    }

    // The menu sends its choice as the intent action: edit, delete, export_to_telegram or
    // export_to_photos.
    private fun handleStickerPackMenuResponse(data: Intent) = ioScope.launch {
        // A null action matches no string arm and falls into the else arms.
        val action = data.action

        val stickerPackLocal = this@StickerPackViewModel.stickerPackLocal
        val stickerPackSuggestion = this@StickerPackViewModel.stickerPackSuggestion
        val stickerPackExternal = this@StickerPackViewModel.stickerPackExternal

        // Local takes precedence over suggestion, then external. The menu offers no delete for a
        // suggestion pack.
        when {
            // An action with no matching arm opens the editor, so "export_to_telegram" on an
            // external pack and "delete" on a suggestion pack both lead to editing. With no pack
            // loaded, nothing happens.
            stickerPackLocal != null -> when (action) {
                "delete" -> deleteStickerPack(stickerPackLocal)
                "export_to_telegram" -> exportStickerPack(stickerPackLocal, StickerPackExportTarget.TELEGRAM)
                "export_to_photos" -> exportStickerPack(stickerPackLocal, StickerPackExportTarget.PHOTOS)
                else -> editStickerPack(stickerPackLocal)
            }
            stickerPackSuggestion != null -> when (action) {
                "export_to_telegram" -> exportStickerPack(stickerPackSuggestion, StickerPackExportTarget.TELEGRAM)
                "export_to_photos" -> exportStickerPack(stickerPackSuggestion, StickerPackExportTarget.PHOTOS)
                else -> editStickerPack(stickerPackSuggestion)
            }
            stickerPackExternal != null -> when (action) {
                "delete" -> deleteStickerPack(stickerPackExternal)
                "export_to_photos" -> exportStickerPack(stickerPackExternal, StickerPackExportTarget.PHOTOS)
                else -> editStickerPack(stickerPackExternal)
            }
        }
    }

    // Cancels the suggestion sticker job and then the scope, which also ends the
    // createStickersFlow collection and any load, edit, delete or share coroutine launched on
    // ioScope.
    override fun onCleared() {
        super.onCleared()

        jobStickers?.cancel()
        ioScope.cancel()
    }

    // Returns the launched Job; a suggestion the repository can't resolve leaves all state
    // untouched.
    fun loadStickerPackSuggestion(stickerPackSuggestion: String) = ioScope.launch {
        val stickerPackSuggestionJune =
            repositoryStickerPackSuggestion.getStickerPackWithSuggestion(stickerPackSuggestion)
                ?: return@launch

        this@StickerPackViewModel.stickerPackSuggestion = stickerPackSuggestionJune

        val stickerPackName =
            repositoryStickerPackSuggestion.getStickerPackName(stickerPackSuggestionJune)

        stickerPackNameMutableStateFlow.value = stickerPackName

        // Cancels a prior suggestion computation so that its late result can't replace this one.
        jobStickers?.cancel()

        // Launched inside the load coroutine, so that coroutine completes only after the stickers
        // are computed. Unlike the local path, it computes the list once and doesn't observe later
        // changes.
        jobStickers = launch(Dispatchers.IO) {
            // Without the user's own face no stickers are built, and the previous list stays.
            val faceMyself = repositoryFace.faceMyself ?: return@launch
            val faceFriend = repositoryFace.getSuggestionStickerPackFaceFriend()

            val emojis = repositoryEmojiSuggestions.getMemojisAndFriendmojis(
                locale,
                faceMyself,
                faceFriend,
                stickerPackSuggestionJune.suggestion
            )

            stickersMutableStateFlow.value = combineToStickers(faceMyself, faceFriend, emojis)
        }

        // Runs right after the child starts, without waiting for the sticker list.
        postExportStickerPackButtonsState()
    }

    // Stickers come ready-made from the repository, so no faces or emojis are combined. Button
    // state isn't recomputed here; its Telegram and Gboard flags look only at local and suggestion
    // packs.
    fun loadStickerPackExternal(stickerPackId: String) = ioScope.launch {
        val stickerPack =
            repositoryStickerPackExternal.getStickerPackWithId(stickerPackId)
                ?: return@launch

        this@StickerPackViewModel.stickerPackExternal = stickerPack

        stickerPackNameMutableStateFlow.value = stickerPack.name

        val stickers = repositoryStickerPackExternal.getStickers(stickerPack)

        stickersMutableStateFlow.value = stickers
    }

    // Exports every pack field that is set, in the order local, suggestion, external; with none
    // loaded it does nothing. The Telegram method below works the same way.
    fun exportStickerPackToWhatsApp() {
        val stickerPackLocal = this.stickerPackLocal
        if (stickerPackLocal != null) {
            exportStickerPack(stickerPackLocal, StickerPackExportTarget.WHATSAPP)
        }

        val stickerPackSuggestion =
            this.stickerPackSuggestion
        if (stickerPackSuggestion != null) {
            exportStickerPack(stickerPackSuggestion, StickerPackExportTarget.WHATSAPP)
        }

        val stickerPackExternal = this.stickerPackExternal
        if (stickerPackExternal != null) {
            exportStickerPack(stickerPackExternal, StickerPackExportTarget.WHATSAPP)
        }
    }

    fun exportStickerPackToTelegram() {
        val stickerPackLocal = this.stickerPackLocal
        if (stickerPackLocal != null) {
            exportStickerPack(stickerPackLocal, StickerPackExportTarget.TELEGRAM)
        }

        val stickerPackSuggestion =
            this.stickerPackSuggestion
        if (stickerPackSuggestion != null) {
            exportStickerPack(stickerPackSuggestion, StickerPackExportTarget.TELEGRAM)
        }

        val stickerPackExternal = this.stickerPackExternal
        if (stickerPackExternal != null) {
            exportStickerPack(stickerPackExternal, StickerPackExportTarget.TELEGRAM)
        }
    }

    // Covers only local and suggestion packs, matching the condition behind the Gboard button
    // flag.
    fun exportStickerPackToGboard() {
        stickerPackLocal?.let { exportStickerPack(it, StickerPackExportTarget.GBOARD) }
        stickerPackSuggestion?.let { exportStickerPack(it, StickerPackExportTarget.GBOARD) }
    }

    // Sends the menu event for the first pack found in the order local, suggestion, external, and
    // ignores the rest.
    fun onShowStickerPackMenuClicked() {
        val stickerPackLocal = this.stickerPackLocal
        if (stickerPackLocal != null) {
            eventsChannel.trySend(Event.ShowLocalStickerPackMenu(stickerPackLocal))

            return
        }

        val stickerPackSuggestion =
            this.stickerPackSuggestion
        if (stickerPackSuggestion != null) {
            eventsChannel.trySend(Event.ShowSuggestionStickerPackMenu(stickerPackSuggestion))

            return
        }

        val stickerPackExternal = this.stickerPackExternal
        if (stickerPackExternal != null) {
            eventsChannel.trySend(Event.ShowExternalStickerPackMenu(stickerPackExternal))

            return
        }
    }

    // Forwards the clicked cell's section and position, the touch point and the sticker to the UI
    // unchanged; no sharing happens here.
    fun onStickerClicked(
        section: Int,
        positionInSection: Int,
        touchPoint: Point,
        sticker: Sticker
    ) {
        eventsChannel.trySend(
            Event.ShareSticker(
                ShareStickerData(
                    section,
                    positionInSection,
                    touchPoint,
                    sticker
                )
            )
        )
    }

    // Shares each pack field that is set. The local and suggestion overloads suspend on the
    // network call, so they run one after another in this coroutine.
    fun shareStickerPack() = ioScope.launch {
        val stickerPackLocal = this@StickerPackViewModel.stickerPackLocal
        if (stickerPackLocal != null) {
            shareStickerPack(stickerPackLocal)
        }

        val stickerPackSuggestion =
            this@StickerPackViewModel.stickerPackSuggestion
        if (stickerPackSuggestion != null) {
            shareStickerPack(stickerPackSuggestion)
        }

        val stickerPackExternal =
            this@StickerPackViewModel.stickerPackExternal
        if (stickerPackExternal != null) {
            shareStickerPack(stickerPackExternal)
        }
    }

    // Shows a progress bar and hides it when the own face is missing, on success, on error and on
    // cancellation. Friendmojis get the pack's friend face and other emojis get none. Unlike
    // combineToStickers, this keeps friendmojis even when the pack's friend face is null, and they
    // then carry no friend.
    private suspend fun shareStickerPack(stickerPack: StickerPackLocal) {
        val progress = progressBarManager.show()

        try {
            val faceMyself = repositoryFace.faceMyself ?: run {
                progressBarManager.hide(progress)
                return
            }
            val faceFriend = stickerPack.faceFriend

            val emojis = repositoryStickerPackLocal.getEmojis(stickerPack)

            val stickers = emojis.map { emoji ->
                val sticker = StickerData(
                    faceMyself,
                    if (emoji.isFriendmoji) {
                        faceFriend
                    } else {
                        null
                    },
                    emoji,
                    Locale.getDefault()
                )

                sticker
            }

            val stickerPackResponse = repositoryMirrorApi.shareStickerPack(
                stickerPack.name,
                Locale.getDefault(),
                stickers
            )

            // The server's pack id becomes the last path segment of the link.
            val stickerPackUrl = createStickerPackUrl(stickerPackResponse.stickerPackId)

            // Hidden before the send intent starts.
            progressBarManager.hide(progress)

            sendStickerPackUrl(stickerPackUrl)
        } catch (e: Throwable) {
            // Cancellation is rethrown after hiding the bar, so the coroutine still ends as
            // cancelled and no error dialog appears.
            if (e is CancellationException) {
                progressBarManager.hide(progress)
                throw e
            }

            // Any other failure, such as a failed upload, is shown as an error dialog.
            errorDialogManager.showErrorDialog(e)

            progressBarManager.hide(progress)
        }
    }

    // Follows the same steps as the local overload, but the friend face and emoji list come from
    // the suggestion repositories, and the name is looked up instead of read from the pack.
    private suspend fun shareStickerPack(stickerPack: StickerPackSuggestion) {
        val progress = progressBarManager.show()

        try {
            val faceMyself = repositoryFace.faceMyself ?: run {
                progressBarManager.hide(progress)
                return
            }
            val faceFriend = repositoryFace.getSuggestionStickerPackFaceFriend()

            val emojisWithSuggestion = repositoryEmojiSuggestions.getMemojisAndFriendmojis(
                locale,
                faceMyself,
                faceFriend,
                stickerPack.suggestion
            )

            val stickers = emojisWithSuggestion.map { emoji ->
                val sticker = StickerData(
                    faceMyself,
                    if (emoji.isFriendmoji) {
                        faceFriend
                    } else {
                        null
                    },
                    emoji,
                    Locale.getDefault()
                )

                sticker
            }

            val name = repositoryStickerPackSuggestion.getStickerPackName(stickerPack)

            val stickerPackResponse =
                repositoryMirrorApi.shareStickerPack(name, Locale.getDefault(), stickers)

            val stickerPackUrl = createStickerPackUrl(stickerPackResponse.stickerPackId)

            progressBarManager.hide(progress)

            sendStickerPackUrl(stickerPackUrl)
        } catch (e: Throwable) {
            if (e is CancellationException) {
                progressBarManager.hide(progress)
                throw e
            }

            errorDialogManager.showErrorDialog(e)

            progressBarManager.hide(progress)
        }
    }

    // External packs already have an id that forms the link, so nothing is uploaded and no
    // progress bar is shown.
    private fun shareStickerPack(stickerPack: StickerPackExternal) {
        val stickerPackUrl = createStickerPackUrl(stickerPack.id)

        sendStickerPackUrl(stickerPackUrl)
    }

    // Appends the id to a fixed base address without encoding it.
    private fun createStickerPackUrl(stickerPackId: String): String {
        return "https://sp.sticker-share.example/$stickerPackId"
    }

    // Sends the link as plain text, with the application name as the subject.
    private fun sendStickerPackUrl(shareUrl: String) {
        val sendIntent = Intent(Intent.ACTION_SEND)

        sendIntent.type = "text/plain"
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, applicationNameRepository.applicationName)
        sendIntent.putExtra(Intent.EXTRA_TEXT, shareUrl)

        // NEW_TASK lets the activity start from a context that isn't an Activity.
        sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        sendIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)

        // A failure to start, for example when no app handles the intent, shows an error dialog
        // instead of propagating.
        try {
            context.startActivity(sendIntent)
        } catch (e: Throwable) {
            errorDialogManager.showErrorDialog(e)
        }
    }

    // One-off requests to the UI, delivered through eventsFlow.
    sealed class Event {

        data class ShareSticker(
            val data: ShareStickerData
        ) : Event()

        /**
         * Sent only after the constructor has received the pack.
         */
        object EditStickerPack : Event()

        /**
         * Sent only after a delete has returned.
         */
        object Dismiss : Event()

        data class ShowLocalStickerPackMenu(
            val stickerpack: StickerPackLocal
        ) : Event()

        data class ShowSuggestionStickerPackMenu(
            val stickerpack: StickerPackSuggestion
        ) : Event()

        data class ShowExternalStickerPackMenu(
            val stickerpack: StickerPackExternal
        ) : Event()

    }

    // Payload of ShareSticker, built by onStickerClicked from its arguments.
    data class ShareStickerData(
        val section: Int,
        val positionInSection: Int,
        val touchPoint: Point,
        val sticker: Sticker
    )

}
