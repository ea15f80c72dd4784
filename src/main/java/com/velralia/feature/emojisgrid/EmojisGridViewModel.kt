/*
 * Backs an emoji sticker grid screen. It reads display flags, an optional hashtag and optional
 * faces from the screen arguments once, then starts coroutines in init that fill state flows the
 * UI observes: sticker lists, hashtag suggestions and a no-result sticker. getStickersFlow picks
 * one repository query from the hashtag and the two display flags. When a friend face is given,
 * that query is rebuilt each time the friend's face emits, and a parallel coroutine asks the
 * remote fetcher for stickers whenever either face changes. Click handlers log analytics through
 * mira, and navigateToHashtag emits one-shot navigation events through an unbounded channel.
 */
package com.velralia.feature.emojisgrid

import android.os.Bundle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.velralia.core.StickerClickOperationMode
import com.velralia.core.data.Face
import com.velralia.core.data.Hashtag
import com.velralia.core.data.Sticker
import com.velralia.core.data.repository.BillingService
import com.velralia.core.data.repository.CategoryRepository
import com.velralia.core.data.repository.ExtendedPurchaseStatus
import com.velralia.core.data.repository.FaceRepository
import com.velralia.core.data.repository.StickerRepository
import com.velralia.core.data.repository.mira
import com.velralia.core.extension.logEventMainScreenTapped
import com.velralia.core.monetization.BillingRepository
import com.velralia.core.network.RemoteDataFetcher
import com.velralia.core.stickerpacks.StickerPackConstructor
import com.velralia.mira.Mira
import com.velralia.mira.MiraStickerSource
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.transformLatest
import org.kodein.di.Kodein
import org.kodein.di.generic.factory
import timber.log.Timber

class EmojisGridViewModel(
    arguments: Bundle,
    private val operationMode: StickerClickOperationMode,
    repositoryBilling: BillingRepository,
    private val serviceBilling: BillingService,
    private val repositorySticker: StickerRepository,
    private val repositoryHastag: CategoryRepository,
    private val repositoryFace: FaceRepository,
    private val remoteDataFetcher: RemoteDataFetcher,
    private val stickerPackConstructior: StickerPackConstructor,
    private val mira: Mira
) : ViewModel() {

    // animated stickers cannot be picked when selecting
    private val filterAnimatedStickersIfSelecting: (List<Sticker>) -> List<Sticker> = { stickers ->
        when (operationMode) {
            StickerClickOperationMode.SHARE -> stickers
            // For example, a list of three stickers with one animated emoji stays at three in
            // SHARE mode and becomes two in SELECT mode.
            StickerClickOperationMode.SELECT -> stickers.filter { sticker -> !sticker.emoji.isAnimated }
        }
    }

    /**
     * Bundle.getBoolean returns false for a missing key. If both this flag and shouldDisplayMemoji
     * end up false, getStickersFlow throws IllegalStateException inside the init coroutine.
     */
    private val shouldDisplayFriendmoji : Boolean = arguments.getBoolean("should_display_friend_moji")
    val shouldDisplayMemoji : Boolean = arguments.getBoolean("should_display_memoji")
    val shouldDisplaySuggestions : Boolean = arguments.getBoolean("should_display_suggestions")

    /**
     * Null when the argument is absent, which sends getStickersFlow down the no-hashtag queries.
     */
    private val hashtag : Hashtag? = arguments.getParcelable("hashtag")

    /**
     * Only navigateToHashtag reads this face, and there it takes priority over friendFace.
     */
    private val face : Face? = arguments.getParcelable("face")
    private val friendFace : Face? = arguments.getParcelable("friend_face")

    val hasPremiumFlow : Flow<Boolean> = repositoryBilling.hasPremiumStateFlow

    /**
     * Queried from serviceBilling on every read, so each click in onStickerClick logs the status
     * as it is at that moment.
     */
    val purchaseStatus : ExtendedPurchaseStatus
        get() = serviceBilling.getPremiumExtendedStatus()

    /**
     * The default locale is captured on first use and kept for the lifetime of the ViewModel, so a
     * later change to the default locale is not picked up.
     */
    private val locale : Locale by lazy {
        Locale.getDefault()
    }

    /**
     * transformLatest cancels the previous friend-face collection on each new faceMyself emission
     * and restarts it. With no friend face the flow is empty, so the combine in init never emits
     * and no remote fetch runs.
     */
    private val friendFaceFlow : Flow<Face> = if (friendFace != null) {
        repositoryFace.getFaceMyselfFlow().transformLatest { faceMyself ->
            // get new face of friend every time we have a new faceMyself
            emitAll(repositoryFace.getFaceFlow(friendFace.id))
        }
    } else {
        emptyFlow()
    }

    val faceMyselfFlow : Flow<Face> = repositoryFace.getFaceMyselfFlow()

    /**
     * These state flows start empty or null, so the UI sees empty lists until the first repository
     * emission arrives.
     */
    private val stickersRecentMutableStateFlow = MutableStateFlow<List<Sticker>>(emptyList())
    val stickersRecentStateFlow : StateFlow<List<Sticker>> = stickersRecentMutableStateFlow

    private val stickersAllMutableStateFlow = MutableStateFlow<List<Sticker>>(emptyList())
    val stickersAllStateFlow : StateFlow<List<Sticker>> = stickersAllMutableStateFlow

    /**
     * Because init applies filterNotNull, once a sticker is set here it is replaced by later
     * stickers but never cleared back to null.
     */
    private val stickerNoResultMutableStateFlow = MutableStateFlow<Sticker?>(null)
    val stickerNoResultStateFlow : StateFlow<Sticker?> = stickerNoResultMutableStateFlow

    private val hashtagsMutableStateFlow = MutableStateFlow<List<Hashtag>>(emptyList())
    val hashtagsStateFlow : StateFlow<List<Hashtag>> = hashtagsMutableStateFlow

    /**
     * faceMyself is read once and used only for same-face logging. With both flags set, the
     * combined query is used, with the friend face when one is present. Memoji-only ignores
     * faceFriend, and neither flag throws. For example, a hashtag with memoji true and friendmoji
     * false resolves to getMemojisForHashtagFlow(locale, hashtag).
     */
    private suspend fun getStickersFlow(
        faceFriend : Face?,
        hashtag: Hashtag?,
        shouldDisplayMemoji : Boolean,
        shouldDisplayFriendmoji : Boolean
    ) : Flow<List<Sticker>> {
        val faceMyself = repositoryFace.getFaceMyself()
        // Only logs when both faces share an id; the query chosen below is not affected.
        if (faceMyself != null && faceFriend != null && faceMyself.id == faceFriend.id) {
            Timber.e(DebugExceptionSameFacesConfirmed())
        }

        return if (hashtag != null) {
            // USE HASHTAG LOGIC
            if (shouldDisplayMemoji && shouldDisplayFriendmoji) {
                // USE MEMOJI AND FRIENDMOJI QUERY
                if (faceFriend != null) {
                    repositorySticker.getStickersForHashtagFlow(locale, hashtag, faceFriend)
                } else {
                    repositorySticker.getStickersForHashtagFlow(locale, hashtag)
                }
            } else if (shouldDisplayMemoji) {
                // USE MEMOJI ONLY QUERY
                repositorySticker.getMemojisForHashtagFlow(locale, hashtag)
            } else if (shouldDisplayFriendmoji) {
                // USE FRIENDMOJI ONLY QUERY
                if (faceFriend != null) {
                    repositorySticker.getFriendmojisForHashtagFlow(locale, hashtag, faceFriend)
                } else {
                    repositorySticker.getFriendmojisForHashtagFlow(locale, hashtag)
                }
            } else {
                // illegal state, both ShouldDisplayFriendmoji and ShouldDisplayMemoji cannot be false
                throw IllegalStateException()
            }
        } else {
            // NO HASHTAG LOGIC
            if (shouldDisplayMemoji && shouldDisplayFriendmoji) {
                // USE MEMOJI AND FRIENDMOJI QUERY
                if (faceFriend != null) {
                    if (faceMyself != null && faceMyself.id == faceFriend.id) {
                        Timber.e(DebugExceptionSameFacesConfirmedMemojisAndFriendmojis())
                    }

                    repositorySticker.getMemojisAndFriendmojisFlow(locale, faceFriend)
                } else {
                    Timber.e("SITUATION 3!")
                    // SITUATION 3
                    repositorySticker.getMemojisAndFriendmojisFlow(locale)
                }
            } else if (shouldDisplayMemoji) {
                // USE MEMOJI ONLY QUERY
                repositorySticker.getMemojisFlow(locale)
            } else if (shouldDisplayFriendmoji) {
                // USE FRIENDMOJI ONLY QUERY
                if (faceFriend != null) {
                    if (faceMyself != null && faceMyself.id == faceFriend.id) {
                        Timber.e(DebugExceptionSameFacesConfirmedFriendmojis())
                    }

                    repositorySticker.getFriendmojisFlow(locale, faceFriend)
                } else {
                    Timber.e("SITUATION 4!")
                    // SITUATION 4
                    repositorySticker.getFriendmojisFlow(locale)
                }
            } else {
                // illegal state, both ShouldDisplayFriendmoji and ShouldDisplayMemoji cannot be false
                throw IllegalStateException()
            }
        }
    }

    init {
        viewModelScope.launch(Dispatchers.IO) {
            // combine emits once both flows have produced a value, then again whenever either one
            // emits. Each pair triggers fetchStickers in turn, so a slow fetch delays handling of
            // the next face change.
            repositoryFace.getFaceMyselfFlow().combine(friendFaceFlow) { faceMyself, faceFriend ->
                faceMyself to faceFriend
            }.collect { (faceMyself, faceFriend) ->
                remoteDataFetcher.fetchStickers(faceMyself, faceFriend)
            }
        }

        viewModelScope.launch(Dispatchers.IO) {
            // With a friend face, transformLatest cancels the in-flight sticker query when that
            // face changes, so a list built for the old face is not published afterwards. Without
            // one, the query is built once with a null friend face.
            val stickersFlow = if (friendFace != null) {
                // For FriendMojis set only
                friendFaceFlow.transformLatest { friendFace ->
                    emitAll(getStickersFlow(friendFace, hashtag, shouldDisplayMemoji, shouldDisplayFriendmoji))
                }
            } else {
                // For MEMOJI ONLY AND SUGGESTION
                getStickersFlow(null, hashtag, shouldDisplayMemoji, shouldDisplayFriendmoji)
            }

            // The SELECT-mode filter runs on every emission before it is published to
            // stickersAllStateFlow.
            stickersFlow
                .map { stickers -> filterAnimatedStickersIfSelecting(stickers) }
                .collect { stickers ->
                    stickersAllMutableStateFlow.value = stickers
                }
        }

        // When suggestions are off, hashtagsStateFlow stays an empty list.
        if (shouldDisplaySuggestions) {
            viewModelScope.launch(Dispatchers.IO) {
                repositoryHastag
                    .getCategoriesFlow(locale)
                    .collect {
                        hashtagsMutableStateFlow.value = it
                    }
            }
        }

        viewModelScope.launch(Dispatchers.IO) {
            repositorySticker.stickerNoResultFlow.filterNotNull().collect {
                stickerNoResultMutableStateFlow.value = it
            }
        }
    }

    /**
     * These exception types appear only as Timber.e payloads, where each gives a distinct type and
     * stack trace; none of them is thrown.
     */
    private class DebugExceptionSameFacesConfirmed : Exception()

    private class DebugExceptionSameFacesConfirmedMemojisAndFriendmojis : Exception()

    private class DebugExceptionSameFacesConfirmedFriendmojis : Exception()

    /**
     * Each case carries what the suggestion screen needs: the hashtag, plus the face or friend
     * face when the grid was opened with one.
     */
    sealed class Event {
        data class NavigateToSuggestionWithFace(val hashtag : Hashtag, val face: Face) : Event()
        data class NavigateToSuggestionWithFriendFace(val hashtag : Hashtag, val face: Face) : Event()
        data class NavigateToSuggestionWithFaceMyself(val hashtag: Hashtag) : Event()
    }

    /**
     * With unlimited capacity, trySendBlocking does not wait for buffer space, and events stay
     * buffered until collected. receiveAsFlow hands each event to only one collector.
     */
    private val eventsChannel = Channel<Event>(Channel.UNLIMITED)
    /**
     * Each access builds a new flow wrapper, but all of them draw from the same channel.
     */
    val eventsFlow : Flow<Event>
        get() = eventsChannel.receiveAsFlow()

    /**
     * The event type follows this priority: face, then friendFace, then the user's own face. For
     * example, with only friendFace set, a NavigateToSuggestionWithFriendFace event is sent.
     */
    fun navigateToHashtag(hashtag: Hashtag) {
        mira.logEventSearchShownStickersByKeyword(hashtag.name)
        if (face != null) {
            eventsChannel.trySendBlocking(Event.NavigateToSuggestionWithFace(hashtag, face))
        } else if (friendFace != null) {
            eventsChannel.trySendBlocking(Event.NavigateToSuggestionWithFriendFace(hashtag, friendFace))
        } else {
            eventsChannel.trySendBlocking(Event.NavigateToSuggestionWithFaceMyself(hashtag))
        }
    }

    fun selectSticker(sticker: Sticker) {
        // Delegates without checking operationMode; any SHARE-versus-SELECT gating happens before
        // this call.
        stickerPackConstructior.selectSticker(sticker, true)
    }

    fun onStickerClick(sticker: Sticker, positionInSection: Int) {
        // The analytics source depends only on isFriendmoji; every other sticker counts as MEMOJI.
        val stickerSource = when {
            sticker.emoji.isFriendmoji -> MiraStickerSource.FRIENDMOJI
            else -> MiraStickerSource.MEMOJI
        }

        // Both the style of the sticker's own face and the purchase status are read at click time.
        mira.logEventMainScreenTapped(
            sticker,
            positionInSection,
            stickerSource,
            sticker.faceMyself.style,
            null,
            null,
            null,
            purchaseStatus.mira
        )
    }

    fun onStickerLongClick(sticker: Sticker, section: Int, positionInSection: Int) {
        // Only section index 1 counts as the compilation group; for example, section 0 or 2 logs
        // false.
        val compilationGroup = section == 1

        mira.logEventMainScreenLongtapped(
            sticker.emoji.emotion,
            sticker.emoji.isFriendmoji,
            positionInSection,
            sticker.emoji.language,
            compilationGroup
        )
    }

    /**
     * Ignores modelClass and always builds an EmojisGridViewModel from the Kodein factory with the
     * stored params. The cast is unchecked, so it holds only when the requested class is
     * EmojisGridViewModel or one of its supertypes.
     */
    class Factory(kodein : Kodein, private val params: EmojisGridViewModelParams) : ViewModelProvider.Factory {

        /**
         * Resolved through the Kodein delegate, with one ViewModel built per create call.
         */
        private val factory : (EmojisGridViewModelParams) -> EmojisGridViewModel by kodein.factory()

        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return factory(params) as T
        }
    }
}
