/*
 * Holds the editing state of one sticker pack under construction (name, friend face, selected
 * emojis and priority emojis), each in an Rx BehaviorSubject so observers get the current value at
 * once and every change after it. One of three setStickerPack overloads seeds that state from a
 * saved local pack, a suggestion or an imported pack, then selectSticker toggles entries and
 * createStickerPack checks and saves the result. The init block watches my-face and friend-face
 * pairs on an IO coroutine scope and fetches an emoji sort for each differing pair. close cancels
 * that scope, so it must run when the owning scope ends.
 */
package com.velralia.core.stickerpacks

import android.content.Context
import android.text.Editable
import com.velralia.core.ApplicationContext
import com.velralia.core.MirrorOptional
import com.velralia.core.R
import com.velralia.core.data.Emoji
import com.velralia.core.data.Face
import com.velralia.core.data.Sticker
import com.velralia.core.data.StickerPackExternal
import com.velralia.core.data.StickerPackLocal
import com.velralia.core.data.StickerPackSuggestion
import com.velralia.core.data.repository.EmojiRepository
import com.velralia.core.data.repository.EmojiSuggestionsRepository
import com.velralia.core.data.repository.FaceRepository
import com.velralia.core.data.repository.RemoteConfigRepository
import com.velralia.core.data.repository.StickerPackLocalRepository
import com.velralia.core.data.repository.StickerPackSuggestionRepository
import com.velralia.core.data.repository.StringRepository
import com.velralia.core.data.room.StickerPackExternalSticker
import com.velralia.core.network.RemoteDataFetcher
import com.velralia.core.utils.Constants
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import io.reactivex.BackpressureStrategy
import io.reactivex.Observable
import io.reactivex.rxkotlin.Observables
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import java.util.Locale
import kotlin.random.Random
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.consumeEach
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.reactive.openSubscription
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import org.kodein.di.bindings.ScopeCloseable
import timber.log.Timber

class StickerPackConstructor(
    context: Context,
    private val repositoryStickerPackLocal: StickerPackLocalRepository,
    repositoryRemoteConfig: RemoteConfigRepository,
    private val moshi: Moshi,
    private val repositoryEmoji: EmojiRepository,
    private val repositoryFace: FaceRepository,
    private val repositoryEmojiToSuggestion: EmojiSuggestionsRepository,
    repositoryString: StringRepository,
    private val remoteDataFetcher: RemoteDataFetcher,
    private val repositoryStickerPackSuggestion: StickerPackSuggestionRepository
) : ScopeCloseable {

    private val context = ApplicationContext(context)

    /**
     * Set only by the local-pack overload; createStickerPack deletes this pack after saving the
     * new one and then clears it, so editing a saved pack replaces it.
     */
    private var stickerPackLocal: StickerPackLocal? = null

    /**
     * Starts with an empty MirrorOptional, meaning no friend, so subscribers always receive a
     * value on subscribing.
     */
    private val faceFriendSubject = BehaviorSubject.createDefault<MirrorOptional<Face>>(MirrorOptional(null))
    val faceFriendObservable: Observable<MirrorOptional<Face>> = faceFriendSubject
    /**
     * Null both when the subject has no value and when the optional is empty.
     */
    private val faceFriend get() = faceFriendSubject.value?.value

    /**
     * In the sticker pack.
     */
    private val selectedEmojisSubject = BehaviorSubject.createDefault<Map<String, Emoji>>(emptyMap())
    val selectedEmojisObservable: Observable<Map<String, Emoji>> = selectedEmojisSubject
    val selectedEmojisCountObservable: Observable<Int> =
        selectedEmojisObservable.map { it.size }

    /**
     * Friendmojis in the sticker pack.
     */
    val selectedFriendmojisCountObservable: Observable<Int> =
        selectedEmojisObservable.map { it.values.count { emoji -> emoji.isFriendmoji } }

    /**
     * Keys here are always also keys of selectedEmojisSubject: entries are added only together
     * with a selection and removed together on deselection.
     */
    private val selectedPriorityEmojisSubject = BehaviorSubject.createDefault<Map<String, Emoji>>(emptyMap())
    val selectedPriorityEmojisObservable: Observable<Map<String, Emoji>> = selectedPriorityEmojisSubject

    /**
     * Both getters fall back to an empty map, so callers never handle null.
     */
    private val selectedEmojis get() = selectedEmojisSubject.value ?: emptyMap()
    private val selectedPriorityEmojis get() = selectedPriorityEmojisSubject.value ?: emptyMap()

    /**
     * This flow emits each time when user try to add more emoji than allowed.
     */
    private val selectionOverflowSubject = PublishSubject.create<Boolean>()
    val selectionOverflowObservable: Observable<Boolean> = selectionOverflowSubject

    /**
     * SupervisorJob keeps one failed child coroutine from cancelling the others; all work runs on
     * the IO dispatcher.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Picks a random name id from remote config and falls back to the bundled default name when
     * that string is null or blank.
     */
    private val stickerPackNameSubject = BehaviorSubject.createDefault(
        repositoryString.getString(repositoryRemoteConfig.stickerPackNameIds.random(Random.Default))
            .takeIf { !it.isNullOrBlank() } ?: repositoryString.getString(R.string.stickerpack_name_001)
    )
    val stickerPackNameObservable: Observable<String> = stickerPackNameSubject
    val stickerPackName: String? get() = stickerPackNameSubject.value

    /**
     * Counts map entries, one per emoji id, so duplicates cannot inflate it.
     */
    val selectedEmojisCount get() = selectedEmojisSubject.value?.count() ?: 0

    init {
        repositoryFace.faceMyselfObservable.let { faceMyselfObservable ->
            faceFriendObservable.filter { it.value != null }.map { it.value!! }.let { faceFriendFaces ->
                coroutineScope.launch {
                    // The filter drops the empty friend state, so combineLatest emits only after
                    // both faces exist; LATEST keeps only the newest pair when the consumer is
                    // busy, and distinctUntilChanged skips a pair equal to the previous one.
                    Observables.combineLatest(faceMyselfObservable, faceFriendFaces)
                        .toFlowable(BackpressureStrategy.LATEST)
                        .distinctUntilChanged()
                        .openSubscription()
                        .consumeEach { (faceMyself, faceFriend) ->
                            try {
                                // Fetches only when the two faces differ by id; a failed fetch is
                                // logged and the loop keeps consuming later pairs.
                                if (faceMyself.id != faceFriend.id) {
                                    // fetch from network
                                    remoteDataFetcher.fetchEmojiSort(
                                        locale = Locale.getDefault(),
                                        faceMyself = faceMyself,
                                        faceFriend = faceFriend
                                    )
                                }
                            } catch (exception: Throwable) {
                                Timber.e(exception)
                            }
                        }
                }
            }
        }
    }

    /**
     * Stickers are stored as a JSON list of id strings. Ids the emoji repository doesn't know are
     * dropped, duplicate ids collapse into one entry, and friendmojis are dropped when the pack
     * has no friend. Example: ["a","b"] with b a friendmoji and no friend gives selected {a} and
     * priority {}.
     */
    fun setStickerPack(stickerPackLocal: StickerPackLocal) {
        this.stickerPackLocal = stickerPackLocal
        stickerPackNameSubject.onNext(stickerPackLocal.name)

        val faceFriend = stickerPackLocal.faceFriend
        faceFriendSubject.onNext(MirrorOptional(faceFriend))

        stickerPackLocal.stickers
            .let { moshi.adapter<List<String>>(Types.newParameterizedType(List::class.java, String::class.java)).fromJson(it) ?: emptyList() }
            .mapNotNull { repositoryEmoji.getStickerWithId(it) }
            .associateBy { it.id }
            .filterValues { !it.isFriendmoji || faceFriend != null }
            .let {
                // Selection is emitted before priority, so an observer combining both can briefly
                // see the new selection with the old priority map.
                selectedEmojisSubject.onNext(it)

                // priority emojis should contain just previously selected friendmojis
                val priorityEmojis = it.filterValues { it.isFriendmoji }
                selectedPriorityEmojisSubject.onNext(priorityEmojis)
            }
    }

    /**
     * When the repository has no own face, only the name changes and the face and selection keep
     * their previous values.
     */
    fun setStickerPack(stickerPackSuggestion: StickerPackSuggestion) {
        val stickerPackName = repositoryStickerPackSuggestion.getStickerPackName(stickerPackSuggestion)
        stickerPackNameSubject.onNext(stickerPackName)

        repositoryFace.faceMyself?.let { faceMyself ->
            val faceFriend = repositoryFace.getSuggestionStickerPackFaceFriend()
            faceFriendSubject.onNext(MirrorOptional(faceFriend))

            repositoryEmojiToSuggestion.getMemojisAndFriendmojis(Locale.getDefault(), faceMyself = faceMyself, faceFriend = faceFriend, suggestion = stickerPackSuggestion.suggestion)
                .associateBy { it.id }
                .filterValues { !it.isFriendmoji || faceFriend != null }
                .let {
                    selectedEmojisSubject.onNext(it)

                    // priority emojis should contain just previously selected friendmojis
                    val priorityEmojis = it.filterValues { it.isFriendmoji }
                    selectedPriorityEmojisSubject.onNext(priorityEmojis)
                }
        }
    }

    /**
     * An imported pack is edited as a new pack of the user's own: its name and its stickers on the
     * user's face. Its friend is not one of the user's faces, so its friend stickers are left out.
     */
    fun setStickerPack(stickerPackExternal: StickerPackExternal) {
        // The friend is cleared before stickers are set, so the friend observable never pairs this
        // pack with a stale friend.
        stickerPackNameSubject.onNext(stickerPackExternal.name)
        faceFriendSubject.onNext(MirrorOptional(null))

        // The stickers column holds the pack's StickerPackExternalSticker list as JSON.
        Json.decodeFromString<List<StickerPackExternalSticker>>(stickerPackExternal.stickers)
            .mapNotNull { repositoryEmoji.getStickerWithId(it.emojiId.toString()) }
            .associateBy { it.id }
            .filterValues { !it.isFriendmoji }
            .let {
                // Priority is emptied because every friendmoji was filtered out above.
                selectedEmojisSubject.onNext(it)
                selectedPriorityEmojisSubject.onNext(emptyMap())
            }
    }

    /**
     * Each call copies both maps, edits the copies and emits them; synchronizing keeps two
     * concurrent toggles from each copying the same old state and losing one change.
     */
    @Synchronized
    fun selectSticker(sticker: Sticker, isPrioritySticker: Boolean) {
        // We mutate a copy, not current values
        val selectedEmojisCpy = selectedEmojis.toMutableMap()
        val selectedPriorityEmojisCpy = selectedPriorityEmojis.toMutableMap()

        sticker.emoji.id.also {
            // Check if the emoji we are trying to add
            // to sticker pack already exists there
            if (selectedEmojisCpy.contains(it)) {
                // Removal ignores isPrioritySticker and always drops the id from both maps.
                selectedEmojisCpy.remove(it)
                selectedPriorityEmojisCpy.remove(it)
            } else {
                // Check if sticker pack is not full
                if (selectedEmojisCpy.size < Constants.STICKER_PACK_MAX_STICKERS) {
                    // Example: with STICKER_PACK_MAX_STICKERS entries already selected, a new id
                    // is not added and the overflow subject emits true instead.
                    selectedEmojisCpy[it] = sticker.emoji
                    if (isPrioritySticker) {
                        selectedPriorityEmojisCpy[it] = sticker.emoji
                    }
                } else {
                    // Notify subscribers if sticker pack is full
                    selectionOverflowSubject.onNext(true)
                }
            }
        }
        // Update subjects
        selectedEmojisSubject.onNext(selectedEmojisCpy)
        // Both maps are re-emitted even when nothing changed, as on overflow.
        selectedPriorityEmojisSubject.onNext(selectedPriorityEmojisCpy)
    }

    suspend fun createStickerPack() {
        val selectedEmojis = selectedEmojisSubject.value ?: emptyMap()

        // Here we should not use just selected emojis count
        // because we can have several Memojis and friendmojis
        // with same emoji id.
        val stickers = selectedEmojis.map { it.value.id }.toSet()
        // Bounds are inclusive: exactly MIN or exactly MAX distinct ids pass.
        if (stickers.size < Constants.STICKER_PACK_MIN_STICKERS || stickers.size > Constants.STICKER_PACK_MAX_STICKERS) {
            throw WrongStickersCountStickerPackConstructorException()
        }

        val stickerPackName = stickerPackNameSubject.value
        // Null or empty name fails before anything is saved.
        if (stickerPackName.isNullOrEmpty()) {
            throw EmptyNameStickerPackConstructorException()
        }

        // Saved with whatever friend face is current at this moment, or null.
        repositoryStickerPackLocal.createStickerPack(
            stickerPackName = stickerPackName,
            selectedStickerIds = stickers,
            faceFriend = faceFriend
        )

        // Deletion runs only after the create call returns, so if saving throws, the old pack
        // stays.
        stickerPackLocal?.let { repositoryStickerPackLocal.deleteStickerPack(it); stickerPackLocal = null }
    }

    fun setStickerPackName(stickerPackName: Editable?) {
        // Only null or empty text is rejected; whitespace-only text passes and becomes the name.
        if (stickerPackName.isNullOrEmpty()) {
            throw StickerPackNameIsNullOrBlank()
        } else {
            stickerPackNameSubject.onNext(stickerPackName.toString())
        }
    }

    /**
     * Runs on the IO scope and returns its Job. Choosing the user's own face as friend instead
     * picks the first friend face; a null face clears the friend.
     */
    fun selectFriendFace(face: Face?) = coroutineScope.launch {
        val faceMyself = repositoryFace.getFaceMyselfFlow().first()
        if (face == faceMyself) {
            replaceFriendFace()
        } else {
            faceFriendSubject.onNext(MirrorOptional(face))
        }
    }

    fun selectMyselfFace(face: Face) = coroutineScope.launch {
        // Keeps my face and friend face different: when the new own face equals the current friend
        // by id, the friend is replaced.
        if (face.id == faceFriendSubject.value?.value?.id) {
            replaceFriendFace()
        }
    }

    private suspend fun replaceFriendFace() {
        val facesFriend = repositoryFace.facesFriendsFlow.first()
        // No friend faces means the friend becomes empty.
        faceFriendSubject.onNext(MirrorOptional(facesFriend.firstOrNull()))
    }

    override fun close() {
        // Stops the init subscription and any pending face-selection coroutines.
        coroutineScope.cancel()
    }

    /**
     * These are private, so code outside can catch them only as Exception;
     * StickerPackNameIsNullOrBlank is public and can be caught by type.
     */
    private open class StickerPackConstructorException : Exception()

    private class WrongStickersCountStickerPackConstructorException : StickerPackConstructorException()
    private class EmptyNameStickerPackConstructorException : StickerPackConstructorException()
    class StickerPackNameIsNullOrBlank : Exception()
}
