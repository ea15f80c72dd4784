/*
 * Runs a screen for one sticker pack, which is either a locally saved pack found by id or a
 * suggested pack found by a suggestion string. It publishes the pack name, its stickers, which
 * export apps are installed, and one-shot UI events through LiveData. Local packs build their
 * stickers in RxJava with combineLatest, from the user's own face stream, the pack's stored friend
 * face and emoji updates. Suggested packs collect a repository Flow in a coroutine instead. Both
 * paths post to the same sticker LiveData, and whichever pack field is set decides what the export
 * and menu calls act on. onCleared ends the Flow job, the Rx subscription and the coroutine scope.
 */
package com.velralia.app.fragments.main.stickerpacks

import android.content.Context
import android.content.Intent
import android.graphics.Point
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.velralia.core.ApplicationContext
import com.velralia.core.MirrorOptional
import com.velralia.core.ProfileStorage
import com.velralia.core.data.Emoji
import com.velralia.core.data.Face
import com.velralia.core.data.Sticker
import com.velralia.core.data.StickerData
import com.velralia.core.data.StickerPackExportButtonsState
import com.velralia.core.data.StickerPackLocal
import com.velralia.core.data.StickerPackSuggestion
import com.velralia.core.data.repository.BillingRepository
import com.velralia.core.data.repository.EmojiRepository
import com.velralia.core.data.repository.FaceRepository
import com.velralia.core.data.repository.StickerPackLocalRepository
import com.velralia.core.data.repository.StickerPackSuggestionRepository
import com.velralia.core.data.repository.StickerRepository
import com.velralia.core.data.repository.StringRepository
import com.velralia.core.lifecycle.SingleLiveEvent
import com.velralia.core.stickerpacks.StickerPackConstructor
import com.velralia.core.stickerpacks.StickerPackExportTarget
import com.velralia.core.utils.PackageUtils
import com.velralia.mira.Mira
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.Observables
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import timber.log.Timber
import java.util.Locale

/**
 * The parent ExportStickerPackViewModel gets the same wrapped context and collaborators, and
 * onActivityResult hands it every request code other than 1.
 */
class StickerPackViewModel(
    context: Context,
    private val repositoryStickerPackLocal: StickerPackLocalRepository,
    private val repositoryStickerPackSuggestion: StickerPackSuggestionRepository,
    private val repositoryFace: FaceRepository,
    private val repositoryEmoji: EmojiRepository,
    private val stickerPackConstructor: StickerPackConstructor,
    profileStorage: ProfileStorage,
    useCaseExportStickerPack: ExportStickerPackUseCase,
    private val moshi: Moshi,
    mira: Mira,
    repositoryString: StringRepository,
    repositoryBilling: BillingRepository,
    private val repositorySticker: StickerRepository
) : ExportStickerPackViewModel(
    context = ApplicationContext(context),
    mira = mira,
    useCaseExportStickerPack = useCaseExportStickerPack,
    profileStorage = profileStorage,
    repositoryString = repositoryString,
    repositoryBilling = repositoryBilling,
    repositoryStickerPackSuggestion = repositoryStickerPackSuggestion
) {

    private val context = ApplicationContext(context)

    /**
     * Set only by loadStickerPackLocal and null until then; the export and menu methods act on
     * this field and on stickerPackSuggestion independently, so both run if both are set.
     */
    private var stickerPackLocal: StickerPackLocal? = null

    /**
     * Set only by loadStickerPackSuggestion once the repository finds a pack for the given string.
     */
    private var stickerPackSuggestion: StickerPackSuggestion? = null

    private val stickersMutableLive = MutableLiveData<List<Sticker>>()

    val stickerLive: LiveData<List<Sticker>> = stickersMutableLive

    private val stickerPackNameMutableLive = MutableLiveData<String>()

    val stickerPackNameLive: LiveData<String> = stickerPackNameMutableLive

    /**
     * One-shot event carrying the local pack whose menu the view should open.
     */
    private val stickerPackLocalMenuSingleLive = SingleLiveEvent<StickerPackLocal>()

    val stickerPackLocalMenuLive: LiveData<StickerPackLocal> = stickerPackLocalMenuSingleLive

    private val stickerPackSuggestionMenuSingleLive = SingleLiveEvent<StickerPackSuggestion>()

    val stickerPackSuggestionMenuLive: LiveData<StickerPackSuggestion> = stickerPackSuggestionMenuSingleLive

    private val dismissSingleLive = SingleLiveEvent<Boolean>()

    val dismissLive: LiveData<Boolean> = dismissSingleLive

    /**
     * Posted once in init and again on every onResume, so the buttons follow apps installed or
     * removed while the screen was paused.
     */
    private val isAppsInstalledMutableLive = MutableLiveData<StickerPackExportButtonsState>()

    val isAppsInstalledLive: LiveData<StickerPackExportButtonsState> = isAppsInstalledMutableLive

    private val editStickerPackSingleLive = SingleLiveEvent<Boolean>()

    val editStickerPackLive: LiveData<Boolean> = editStickerPackSingleLive

    private val shareStickerSingleLive = SingleLiveEvent<ShareStickerData>()

    val shareStickerLive: LiveData<ShareStickerData> = shareStickerSingleLive

    /**
     * Read lazily on first use and kept for this instance, so a later system locale change does
     * not reach stickers built afterwards.
     */
    private val locale: Locale by lazy {
        Locale.getDefault()
    }

    /**
     * SupervisorJob keeps one failed child coroutine from cancelling the scope or its siblings;
     * the IO dispatcher is why all LiveData writes use postValue.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Posts the export button state right away, before any pack loads, so observers have it from
     * the start.
     */
    init {
        postInstalledApplications()
    }

    fun onResume() {
        postInstalledApplications()
    }

    /**
     * Returns the launched Job; if no pack has this id the coroutine ends quietly and neither the
     * name nor the stickers are ever posted.
     */
    fun loadStickerPackLocal(stickerPackLocalId: Long) = coroutineScope.launch {
        val stickerPackLocal = repositoryStickerPackLocal.getStickerPackWithId(stickerPackLocalId) ?: return@launch

        this@StickerPackViewModel.stickerPackLocal = stickerPackLocal

        stickerPackNameMutableLive.postValue(stickerPackLocal.name)

        val observableEmojis = repositoryEmoji.observableStickersUpdated
            .map {
                // The pack stores sticker ids as a JSON string array, for example ["x","y"]; ids
                // with no matching emoji are dropped, and a null parse gives an empty list.
                val stickerNamesType = Types.newParameterizedType(List::class.java, String::class.java)
                val stickerNamesAdapter = moshi.adapter<List<String>>(stickerNamesType)

                // This parse runs again on every emoji update, and a malformed JSON exception goes
                // to the subscription's error callback, which only logs it.
                val stickerNames = stickerNamesAdapter.fromJson(stickerPackLocal.stickers) ?: emptyList()

                stickerNames.mapNotNull { stickerName ->
                    repositoryEmoji.getStickerWithId(stickerName)
                }
            }

        // RxJava 2 observables cannot emit null, so the friend face, which may be absent, is
        // wrapped before being emitted once.
        val observableFaceFriends = Observable.just(MirrorOptional(stickerPackLocal.faceFriend))

        createStickerObservable(observableEmojis, observableFaceFriends)
    }

    /**
     * Subscription for the local-pack path; it is replaced each time createStickerObservable runs.
     */
    private var disposableStickers: Disposable? = null

    /**
     * Collection job for the suggestion path; it is cancelled before a new one starts and again in
     * onCleared.
     */
    private var jobStickers: Job? = null

    /**
     * Cancelling the previous collection first keeps two Flows from posting sticker lists over
     * each other when this is called again.
     */
    fun loadStickerPackSuggestion(stickerPackSuggestion: String) = coroutineScope.launch {
        val stickerPack = repositoryStickerPackSuggestion.getStickerPackWithSuggestion(stickerPackSuggestion) ?: return@launch

        this@StickerPackViewModel.stickerPackSuggestion = stickerPack

        stickerPackNameMutableLive.postValue(repositoryStickerPackSuggestion.getStickerPackName(stickerPack))

        jobStickers?.cancel()

        // Launched as a child of the outer coroutine, so cancelling jobStickers stops only the
        // Flow collection.
        jobStickers = launch(Dispatchers.IO) {
            repositorySticker.getStickersForSuggestionStickerPackFlow(locale, stickerPack)
                .collect { stickers ->
                    stickersMutableLive.postValue(stickers)
                }
        }
    }

    /**
     * Synchronized because loadStickerPackLocal calls can run at once on IO threads; without the
     * lock, dispose and reassignment could interleave and leave a live subscription untracked.
     */
    @Synchronized
    private fun createStickerObservable(
        observableEmojis: Observable<List<Emoji>>,
        observableFaceFriends: Observable<MirrorOptional<Face>>
    ) {
        // The user's own face stream; its new values rebuild the sticker list.
        val observableFaceMyselfs = repositoryFace.faceMyselfObservable
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())

        disposableStickers?.dispose()

        // combineLatest emits only after every source has emitted at least once, then again on any
        // new value. The friend source emits once, so face and emoji updates drive the rebuilds.
        disposableStickers = Observables.combineLatest(
            observableFaceMyselfs,
            observableFaceFriends
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io()),
            observableEmojis
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
        ) { faceMyself, faceFriend, emojis ->
            combineToStickers(faceMyself, faceFriend, emojis)
        }
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe({
                stickersMutableLive.postValue(it)
            }, { error ->
                Timber.e(error)
            })
    }

    /**
     * Keeps emoji order. With emojis [A plain, B friendmoji] and no friend face the result is [A];
     * with a friend face it is [A without a friend, B with that face].
     */
    private fun combineToStickers(
        faceMyself: Face,
        faceFriend: MirrorOptional<Face>,
        emojis: List<Emoji>
    ): List<Sticker> {
        return mutableListOf<Sticker>().apply {
            emojis.forEach { emoji ->
                val finalFaceFriend = if (emoji.isFriendmoji) {
                    faceFriend.value
                } else {
                    null
                }

                if (
                    finalFaceFriend != null ||
                    !emoji.isFriendmoji
                ) {
                    add(StickerData(faceMyself, finalFaceFriend, emoji, locale))
                }
            }
        }
    }

    /**
     * Only request code 1 with result code 1 is handled here, and data is asserted non-null, so
     * such a result without an Intent throws.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            1 -> {
                if (resultCode == 1) {
                    handleStickerPackMenuResponse(data!!)
                }
            }

            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * The constructor is filled before the event is posted, so an observer that opens the editor
     * finds the pack already set.
     */
    private fun editStickerPack(stickerPackLocal: StickerPackLocal) = coroutineScope.launch {
        stickerPackConstructor.setStickerPack(stickerPackLocal)
        editStickerPackSingleLive.postValue(true)
    }

    private fun editStickerPack(stickerPackSuggestion: StickerPackSuggestion) = coroutineScope.launch {
        stickerPackConstructor.setStickerPack(stickerPackSuggestion)
        editStickerPackSingleLive.postValue(true)
    }

    /**
     * Dismiss is posted only after the delete call returns.
     */
    private fun deleteStickerPack(stickerPackLocal: StickerPackLocal) = coroutineScope.launch {
        repositoryStickerPackLocal.deleteStickerPack(stickerPackLocal)

        dismissSingleLive.postValue(true)
    }

    /**
     * The Intent extras pick the branch: type 1 re-fetches the local pack by id, and type 2 looks
     * up a suggestion by its string. A missing type reads -1 and matches neither branch.
     */
    private fun handleStickerPackMenuResponse(data: Intent) = coroutineScope.launch{
        if (data.getIntExtra("sticker_pack_type", -1) == 1) {
            // A missing id reads -1, and if no pack is found for it nothing happens.
            val stickerId = data.getLongExtra("sticker_pack_id", -1)

            repositoryStickerPackLocal.getStickerPackWithId(stickerId)?.let { stickerPackLocal ->
                when (data.action) {
                    "delete" -> {
                        deleteStickerPack(stickerPackLocal)
                    }

                    "edit" -> {
                        editStickerPack(stickerPackLocal)
                    }

                    "export_to_gboard" -> {
                        exportStickerPack(stickerPackLocal, StickerPackExportTarget.GBOARD)
                    }

                    "export_to_telegram" -> {
                        exportStickerPack(stickerPackLocal, StickerPackExportTarget.TELEGRAM)
                    }

                    "export_to_whats_app" -> {
                        exportStickerPack(stickerPackLocal, StickerPackExportTarget.WHATSAPP)
                    }
                }
            }
        } else if (data.getIntExtra("sticker_pack_type", -1) == 2) {
            // The suggestion string is asserted non-null below, so a type 2 Intent without it
            // throws inside this coroutine.
            val stickerPackSuggestionName = data.getStringExtra("sticker_pack_suggestion")

            // Suggested packs have no delete action; any action string not listed is ignored.
            repositoryStickerPackSuggestion.getStickerPackWithSuggestion(stickerPackSuggestionName!!)?.let { stickerPackSuggestion ->
                when (data.action) {
                    "edit" -> {
                        editStickerPack(stickerPackSuggestion)
                    }

                    "export_to_gboard" -> {
                        exportStickerPack(stickerPackSuggestion, StickerPackExportTarget.GBOARD)
                    }

                    "export_to_telegram" -> {
                        exportStickerPack(stickerPackSuggestion, StickerPackExportTarget.TELEGRAM)
                    }

                    "export_to_whats_app" -> {
                        exportStickerPack(stickerPackSuggestion, StickerPackExportTarget.WHATSAPP)
                    }
                }
            }
        }
    }

    /**
     * WhatsApp is checked with the context and the other two apps with the package manager; each
     * flag turns on the matching export button.
     */
    private fun postInstalledApplications() {
        val isWhatsAppInstalled = PackageUtils.isWhatsAppInstalled(context)

        val isTelegramInstalled = PackageUtils.isTelegramInstalled(context.packageManager)

        val isGboardInstalled = PackageUtils.isGboardInstalled(context.packageManager)

        val stickerPackExportButtonsState = StickerPackExportButtonsState(
            isWhatsAppShowed = isWhatsAppInstalled,
            isTelegramShowed = isTelegramInstalled,
            isGboardShowed = isGboardInstalled
        )

        isAppsInstalledMutableLive.postValue(stickerPackExportButtonsState)
    }

    /**
     * The Flow job and the Rx subscription are stopped before the scope is cancelled, which ends
     * any coroutine still pending.
     */
    override fun onCleared() {
        super.onCleared()

        jobStickers?.cancel()

        disposableStickers?.dispose()

        coroutineScope.cancel()
    }

    /**
     * Does nothing until a pack has loaded.
     */
    fun exportStickerPackToWhatsApp() {
        stickerPackLocal?.let { stickerPackLocal ->
            exportStickerPack(stickerPackLocal, StickerPackExportTarget.WHATSAPP)
        }
        stickerPackSuggestion?.let { stickerPackSuggestion ->
            exportStickerPack(stickerPackSuggestion, StickerPackExportTarget.WHATSAPP)
        }
    }

    fun exportStickerPackToTelegram() {
        stickerPackLocal?.let { stickerPackLocal ->
            exportStickerPack(stickerPackLocal, StickerPackExportTarget.TELEGRAM)
        }
        stickerPackSuggestion?.let { stickerPackSuggestion ->
            exportStickerPack(stickerPackSuggestion, StickerPackExportTarget.TELEGRAM)
        }
    }

    fun exportStickerPackToGboard() {
        stickerPackLocal?.let { stickerPackLocal ->
            exportStickerPack(stickerPackLocal, StickerPackExportTarget.GBOARD)
        }
        stickerPackSuggestion?.let { stickerPackSuggestion ->
            exportStickerPack(stickerPackSuggestion, StickerPackExportTarget.GBOARD)
        }
    }

    /**
     * Posts to whichever menu event matches the loaded pack type.
     */
    fun onShowStickerPackMenuClicked() {
        stickerPackLocal?.let { stickerPack ->
            stickerPackLocalMenuSingleLive.postValue(stickerPack)
        }
        stickerPackSuggestion?.let { stickerSuggestionPack ->
            stickerPackSuggestionMenuSingleLive.postValue(stickerSuggestionPack)
        }
    }

    /**
     * Passes the click position and the sticker through unchanged, so the view can anchor the
     * share UI at the touch point.
     */
    fun onStickerClicked(section: Int, positionInSection: Int, touchPoint: Point, sticker: Sticker) {
        shareStickerSingleLive.postValue(ShareStickerData(section, positionInSection, touchPoint, sticker))
    }

    /**
     * Payload of the share event; section and positionInSection are the list coordinates given to
     * onStickerClicked.
     */
    data class ShareStickerData(val section: Int, val positionInSection: Int, val touchPoint: Point, val sticker: Sticker)
}
