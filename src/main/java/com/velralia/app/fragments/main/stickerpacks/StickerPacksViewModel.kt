/*
 * Builds the data for the sticker packs screen and routes the user's pack actions. In init, four
 * Rx sources (own face, suggested packs, local packs for the current face style, and a
 * sticker-update signal) are combined, and each combination is turned into packs paired with their
 * resolved stickers and posted to LiveData. Every face style change, and every onResume,
 * re-imports the remote-config packs into the suggestion repository, which feeds that combined
 * stream again. Menu taps and detail requests go out as events on an unlimited channel. Menu
 * results come back through onActivityResult and lead to export, edit or delete. All coroutines
 * run in one IO scope, and the Rx subscription sits in one disposable; onCleared ends both.
 */
package com.velralia.app.fragments.main.stickerpacks

import android.content.Context
import android.content.Intent
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.velralia.core.ApplicationContext
import com.velralia.core.ProfileStorage
import com.velralia.core.data.Face
import com.velralia.core.data.FaceStyle
import com.velralia.core.data.Sticker
import com.velralia.core.data.StickerData
import com.velralia.core.data.StickerPackLocal
import com.velralia.core.data.StickerPackSuggestion
import com.velralia.core.data.repository.BillingRepository
import com.velralia.core.data.repository.EmojiRepository
import com.velralia.core.data.repository.EmojiSuggestionsRepository
import com.velralia.core.data.repository.FaceRepository
import com.velralia.core.data.repository.RemoteConfigRepository
import com.velralia.core.data.repository.StickerPackLocalRepository
import com.velralia.core.data.repository.StickerPackSuggestionRepository
import com.velralia.core.data.repository.StringRepository
import com.velralia.core.stickerpacks.StickerPackConstructor
import com.velralia.core.stickerpacks.StickerPackExportTarget
import com.velralia.core.utils.Constants
import com.velralia.core.utils.PackageUtils
import com.velralia.mira.Mira
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.Observables
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList
import java.util.Locale
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.sendBlocking
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.asObservable

/**
 * Two ApplicationContext wrappers are made from the same context: one goes to the superclass, and
 * the other is kept here for the installed-app checks.
 */
class StickerPacksViewModel(
  context: Context,
  mira: Mira,
  useCaseExportStickerPack: ExportStickerPackUseCase,
  private val repositoryStickerPackSuggestion: StickerPackSuggestionRepository,
  private val repositoryEmojiSuggestions: EmojiSuggestionsRepository,
  private val repositoryFace: FaceRepository,
  private val repositoryEmoji: EmojiRepository,
  private val repositoryStickerPackLocal: StickerPackLocalRepository,
  private val stickerPackConstructor: StickerPackConstructor,
  repositoryString: StringRepository,
  private val remoteConfigRepository: RemoteConfigRepository,
  internal val profileStorage: ProfileStorage,
  repositoryBilling: BillingRepository,
  private val moshi: Moshi
): ExportStickerPackViewModel(ApplicationContext(context), mira, useCaseExportStickerPack, profileStorage, repositoryString, repositoryBilling, repositoryStickerPackSuggestion) {

  /**
   * The packs list and the stickers list of each kind are parallel, so the stickers at index i
   * belong to the pack at index i; both are filled in the same step.
   */
  data class StickerPacksWithStickers(
    val suggestionStickerPacks: List<StickerPackSuggestion>,
    val suggestionStickerPacksStickers: List<List<Sticker>>,
    val localStickerPacks: List<StickerPackLocal>,
    val localStickerPacksStickers: List<List<Sticker>>
  )

  private val context: ApplicationContext = ApplicationContext(context)

  /**
   * Set only by the combined Rx stream in init.
   */
  private val mutableLiveDataStickerPacksWithStickers = MutableLiveData<StickerPacksWithStickers>()
  val liveDataStickerPacksWithStickers: LiveData<StickerPacksWithStickers> = mutableLiveDataStickerPacksWithStickers

  private val disposeBag = CompositeDisposable()

  /**
   * These three flags are refreshed at init and on every onResume.
   */
  private val isWhatsAppInstalledMutableLive = MutableLiveData<Boolean>()
  val isWhatsAppInstalledLive: LiveData<Boolean> = isWhatsAppInstalledMutableLive

  private val isTelegramInstalledMutableLive = MutableLiveData<Boolean>()
  val isTelegramInstalledLive: LiveData<Boolean> = isTelegramInstalledMutableLive

  private val isGboardInstalledMutableLive = MutableLiveData<Boolean>()
  val isGboardInstalledLive: LiveData<Boolean> = isGboardInstalledMutableLive

  /**
   * A SupervisorJob stops a failing child from cancelling its siblings, such as the face style
   * collector; it is cancelled in onCleared.
   */
  private val coroutineContext: CompletableJob = SupervisorJob()
  /**
   * Dispatchers.IO keeps the remote-config reads, repository writes and channel sends off the main
   * thread.
   */
  private val coroutineScope = CoroutineScope(coroutineContext + Dispatchers.IO)

  /**
   * With UNLIMITED capacity, sendBlocking never waits for room, so the handlers called from the UI
   * return at once even when no one is reading.
   */
  private val eventChannel = Channel<Event>(Channel.UNLIMITED)
  val eventReceiveChannel: ReceiveChannel<Event> = eventChannel

  init {
    postInstalledApplications()

    val faceMyselfObservable = repositoryFace.faceMyselfObservable
    val stickersUpdatedObservable = repositoryEmoji.observableStickersUpdated
    val suggestionStickerPacksObservable = repositoryStickerPackSuggestion.stickerPacksFlow.asObservable()
    // The face style is read again on every face style change, so this source follows the current
    // style.
    val localStickerPacksObservable = profileStorage.getFaceStyleFlow().map { Unit }.asObservable()
      .startWith(Unit)
      .switchMap { repositoryStickerPackLocal.getStickerPacksObservable(profileStorage.faceStyle) }

    // combineLatest emits nothing until all four sources have emitted once, then recomputes on
    // each later change; the sticker-update value is used only as a trigger.
    Observables.combineLatest(
      faceMyselfObservable,
      suggestionStickerPacksObservable,
      localStickerPacksObservable,
      stickersUpdatedObservable,
    ) { faceMyself, suggestionStickerPacks, localStickerPacks, stickersUpdatedAt ->
      combineToStickerPacksWithStickersData(faceMyself, suggestionStickerPacks, localStickerPacks, stickersUpdatedAt)
    }
      .subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe(
        mutableLiveDataStickerPacksWithStickers::postValue,
        {},
      )
      .addTo(disposeBag)

    // Collects until the scope is cancelled, and re-imports the remote-config packs for each new
    // face style.
    coroutineScope.launch {
      profileStorage.getFaceStyleFlow().collect { newFaceStyle ->
        reloadStickerPacks(newFaceStyle)
      }
    }
  }

  /**
   * Re-imports for the current style and checks the installed apps again, because either may have
   * changed while the screen was away.
   */
  fun onResume() {
    coroutineScope.launch {
      reloadStickerPacks(profileStorage.faceStyle)
    }
    postInstalledApplications()
  }

  /**
   * Re-imports sticker packs from remote config for the given [faceStyle].
   */
  private fun reloadStickerPacks(faceStyle: FaceStyle?) {
    // The style is passed on as it is, including null.
    val stickerPacks = remoteConfigRepository.getStickerPacks(faceStyle)
    repositoryStickerPackSuggestion.insertLiveSettingsStickerPacks(stickerPacks)
  }

  override fun onCleared() {
    super.onCleared()

    // Ends the combined subscription, so no more values are posted to the LiveData.
    disposeBag.dispose()
    // Cancels the style collector and any running export, edit or delete launches.
    coroutineContext.cancel()
  }

  // // Event handlers

  fun onShowStickerPackMenuClicked(stickerPack: StickerPackSuggestion) {
    // Consumers read these events through eventReceiveChannel.
    eventChannel.sendBlocking(ShowStickerPackSuggestionMenu(stickerPack))
  }

  fun onShowStickerPackMenuClicked(stickerPack: StickerPackLocal) {
    eventChannel.sendBlocking(ShowStickerPackLocalMenu(stickerPack))
  }

  // // Check installed apps

  private fun postInstalledApplications() {
    isWhatsAppInstalledMutableLive.postValue(PackageUtils.isWhatsAppInstalled(context))
    isTelegramInstalledMutableLive.postValue(PackageUtils.isTelegramInstalled(context.packageManager))
    isGboardInstalledMutableLive.postValue(PackageUtils.isGboardInstalled(context.packageManager))
  }

  /**
   * Drops the update timestamp, which only makes combineLatest run again.
   */
  private fun combineToStickerPacksWithStickersData(
    faceMyself: Face,
    suggestionStickerPacks: List<StickerPackSuggestion>,
    localStickerPacks: List<StickerPackLocal>,
    @Suppress("UNUSED_PARAMETER") stickersUpdatedAt: Long,
  ): StickerPacksWithStickers {
    return createStickerPacksWithStickersData(faceMyself, suggestionStickerPacks, localStickerPacks)
  }

  private fun createStickerPacksWithStickersData(
    faceMyself: Face,
    suggestionStickerPacks: List<StickerPackSuggestion>,
    localStickerPacks: List<StickerPackLocal>
  ): StickerPacksWithStickers {
    // A null friend face changes the rules below: suggestions must then hold enough own-face
    // stickers on their own.
    val suggestionStickerPackFaceFriend = repositoryFace.getSuggestionStickerPackFaceFriend()

    val validSuggestionStickerPacks = ArrayList<StickerPackSuggestion>()
    val validSuggestionStickerPacksStickers = ArrayList<List<Sticker>>()

    for (suggestionStickerPack in suggestionStickerPacks) {
      // Emojis are requested for the default locale at the moment of the call.
      var emojis = repositoryEmojiSuggestions.getMemojisAndFriendmojis(locale, faceMyself, suggestionStickerPackFaceFriend, suggestionStickerPack.suggestion)
      // Caps the list; with STICKER_PACK_MAX_STICKERS + 5 results, only the first
      // STICKER_PACK_MAX_STICKERS are kept.
      if (emojis.size > Constants.STICKER_PACK_MAX_STICKERS) {
        emojis = emojis.subList(0, Constants.STICKER_PACK_MAX_STICKERS)
      }

      // Without a friend face, friend emojis do not count toward the minimum. A pack with
      // STICKER_PACK_MIN_STICKERS - 1 own emojis is skipped, however many friend emojis it has.
      if (suggestionStickerPackFaceFriend == null) {
        val memojis = emojis.count { !it.isFriendmoji }
        if (memojis < Constants.STICKER_PACK_MIN_STICKERS) {
          continue
        }
      }

      // The total after the cap must still reach the minimum, or the pack is left out.
      if (emojis.size >= Constants.STICKER_PACK_MIN_STICKERS) {
        validSuggestionStickerPacks.add(suggestionStickerPack)

        // Friend emojis get the friend face, which may be null here; all others get only the
        // user's own face.
        val stickers = emojis.map {
          if (it.isFriendmoji)
            StickerData(faceMyself, suggestionStickerPackFaceFriend, it, locale)
          else
            StickerData(faceMyself, null, it, locale)
        }

        // Added right after its pack, so the two lists stay index-aligned.
        validSuggestionStickerPacksStickers.add(stickers)
      }
    }

    val validLocalStickerPacks = ArrayList<StickerPackLocal>()
    val validLocalStickerPacksStickers = ArrayList<List<Sticker>>()

    for (localStickerPack in localStickerPacks) {
      // The stickers field holds a JSON array of sticker id strings, and a null parse result is
      // treated as no stickers.
      val stickersListType = Types.newParameterizedType(List::class.java, String::class.java)
      val stickersAdapter: JsonAdapter<List<String>> = moshi.adapter(stickersListType)
      val stickersIds = stickersAdapter.fromJson(localStickerPack.stickers) ?: emptyList()

      // Ids that the emoji repository does not resolve are dropped without notice.
      var emojis = stickersIds.mapNotNull { stickerId ->
        repositoryEmoji.getStickerWithId(stickerId)
      }

      // A pack with no friend face keeps only own-face stickers.
      val stickers = emojis.mapNotNull {
        if (localStickerPack.faceFriend == null && it.isFriendmoji) {
          return@mapNotNull null
        }

        return@mapNotNull if (it.isFriendmoji)
          StickerData(faceMyself, localStickerPack.faceFriend, it, locale)
        else
          StickerData(faceMyself, null, it, locale)
      }

      // A pack whose stickers are all filtered out is not shown; for example, a pack with two
      // friend sticker ids and no friend face is left out.
      if (stickers.isNotEmpty()) {
        validLocalStickerPacks.add(localStickerPack)
        validLocalStickerPacksStickers.add(stickers)
      }
    }

    return StickerPacksWithStickers(validSuggestionStickerPacks, validSuggestionStickerPacksStickers, validLocalStickerPacks, validLocalStickerPacksStickers)
  }

  /**
   * Read on each access, so a locale change takes effect at the next recompute.
   */
  private val locale: Locale
    get() = Locale.getDefault()

  /**
   * The constructor is loaded before the event is sent, so whoever handles EditStickerPack finds
   * the pack already set.
   */
  private fun editStickerPack(stickerPackLocal: StickerPackLocal) = coroutineScope.launch {
    stickerPackConstructor.setStickerPack(stickerPackLocal)
    eventChannel.send(EditStickerPack())
  }

  private fun editStickerPack(stickerPackSuggestion: StickerPackSuggestion) = coroutineScope.launch {
    stickerPackConstructor.setStickerPack(stickerPackSuggestion)
    eventChannel.send(EditStickerPack())
  }

  /**
   * Sends no event, so the screen learns of the deletion only through the repository's data.
   */
  private fun deleteStickerPack(stickerPackLocal: StickerPackLocal) = coroutineScope.launch {
    repositoryStickerPackLocal.deleteStickerPack(stickerPackLocal)
  }

  /**
   * Both overloads only send an event; the receiver decides how to show the details.
   */
  fun showStickerPackDetails(stickerPack: StickerPackLocal) {
    eventChannel.sendBlocking(ShowStickerPackLocalDetails(stickerPack))
  }

  fun showStickerPackDetails(stickerPack: StickerPackSuggestion) {
    eventChannel.sendBlocking(ShowStickerPackSuggestionDetails(stickerPack))
  }

  // // Events

  interface Event

  /**
   * Menu events carry the exact pack the user tapped, so a later menu result can name it by id or
   * suggestion.
   */
  data class ShowStickerPackLocalMenu(val stickerPack: StickerPackLocal) : Event

  data class ShowStickerPackSuggestionMenu(val stickerPack: StickerPackSuggestion) : Event

  /**
   * Carries no data, because the pack to edit is already held by stickerPackConstructor.
   */
  class EditStickerPack : Event

  data class ShowStickerPackLocalDetails(val stickerPack: StickerPackLocal) : Event

  data class ShowStickerPackSuggestionDetails(val stickerPack: StickerPackSuggestion) : Event

  // // Export

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    // Only request code 1 with result code 1 is handled here; other result codes for request 1 are
    // ignored, and all other request codes go to the superclass. The intent must not be null in
    // the handled case.
    when (requestCode) {
      1 ->
        when (resultCode) {
          1 -> {
            handleStickerPackMenuResponse(data!!)
          }
        }
      else -> super.onActivityResult(requestCode, resultCode, data)
    }
  }

  private fun handleStickerPackMenuResponse(data: Intent) = coroutineScope.launch {
    // Type 1 means a local pack looked up by its Long id, and type 2 a suggested pack looked up by
    // its suggestion string; any other type, or a pack that is not found, does nothing.
    if (data.getIntExtra("sticker_pack_type", -1) == 1) {
      val stickerPack = repositoryStickerPackLocal.getStickerPackWithId(data.getLongExtra("sticker_pack_id", -1)) ?: return@launch
      // The action string picks the export target, edit or delete; an unknown action is ignored.
      when (data.action) {
        "export_to_whats_app" -> exportStickerPack(stickerPack, StickerPackExportTarget.WHATSAPP)
        "export_to_telegram" -> exportStickerPack(stickerPack, StickerPackExportTarget.TELEGRAM)
        "export_to_gboard" -> exportStickerPack(stickerPack, StickerPackExportTarget.GBOARD)
        "edit" -> editStickerPack(stickerPack)
        "delete" -> deleteStickerPack(stickerPack)
      }
    } else if (data.getIntExtra("sticker_pack_type", -1) == 2) {
      val stickerPack = repositoryStickerPackSuggestion.getStickerPackWithSuggestion(data.getStringExtra("sticker_pack_suggestion")) ?: return@launch

      // Suggested packs have no delete branch, so a delete action on them does nothing.
      when (data.action) {
        "export_to_whats_app" -> exportStickerPack(stickerPack, StickerPackExportTarget.WHATSAPP)
        "export_to_telegram" -> exportStickerPack(stickerPack, StickerPackExportTarget.TELEGRAM)
        "export_to_gboard" -> exportStickerPack(stickerPack, StickerPackExportTarget.GBOARD)
        "edit" -> editStickerPack(stickerPack)
      }
    }
  }


}
