/*
 * Shows a grid of stickers for a Moxy view. The sticker list comes from repository flows chosen by
 * Bundle flags, an optional hashtag and an optional friend face, and each result is pushed to the
 * view on the main thread. onFirstViewAttach starts three coroutine collectors on an IO scope,
 * plus an Rx subscription for hashtag suggestions when that flag is set. onDestroy disposes the Rx
 * bag and cancels the scope, ending the work started on attach. navigateToHashtag logs category
 * taps and routes to one of three suggestion screens depending on which face argument was
 * supplied.
 */
package com.velralia.app.fragments.main

import android.content.Context
import android.os.Bundle

import com.velralia.core.StickerClickOperationMode
import com.velralia.core.data.Category
import com.velralia.core.data.Face
import com.velralia.core.data.Hashtag
import com.velralia.core.data.Sticker
import com.velralia.core.data.repository.CategoryRepository
import com.velralia.core.data.repository.FaceRepository
import com.velralia.core.data.repository.StickerRepository
import com.velralia.core.network.RemoteDataFetcher
import com.velralia.mira.Mira

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.schedulers.Schedulers

import java.util.Locale

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map

import moxy.InjectViewState
import moxy.MvpPresenter

import org.kodein.di.KodeinAware
import org.kodein.di.android.kodein
import org.kodein.di.generic.instance

@InjectViewState
class EmojisGridMvpPresenter(context: Context, arguments: Bundle, operationMode: StickerClickOperationMode) : MvpPresenter<EmojisGridMvpView>(), KodeinAware {

    override val kodein by kodein(context)

    private val repositorySticker by instance<StickerRepository>()
    private val repositoryHastag by instance<CategoryRepository>()
    private val repositoryFace by instance<FaceRepository>()

    private val remoteDataFetcher by instance<RemoteDataFetcher>()

    private val mira by instance<Mira>()

    /**
     * In SELECT mode, stickers whose emoji is animated are dropped; in SHARE mode the list passes
     * through unchanged. It is applied as an extension lambda to every list the sticker flow
     * emits.
     */
    private val filterAnimatedStickersIfSelecting: List<Sticker>.() -> List<Sticker> = { when (operationMode) {
        StickerClickOperationMode.SHARE -> this
        StickerClickOperationMode.SELECT -> filterNot { it.emoji.isAnimated }
    } }

    /**
     * The memoji and friendmoji flags choose which repository flow getStickersFlow uses; if both
     * are false, getStickersFlow throws IllegalStateException.
     */
    private val shouldDisplayFriendmoji = arguments.getBoolean("should_display_friend_moji")
    val shouldDisplayMemoji = arguments.getBoolean("should_display_memoji")
    val shouldDisplaySuggestions = arguments.getBoolean("should_display_suggestions")
    private val hashtag = arguments.getParcelable<Hashtag?>("hashtag")
    private val face = arguments.getParcelable<Face?>("face")
    private val friendFace = arguments.getParcelable<Face?>("friend_face")

    /**
     * SupervisorJob keeps one failing child coroutine from cancelling its siblings. Work runs on
     * IO and switches to Main only for viewState calls.
     */
    private val coroutineScope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    private val disposeBag = CompositeDisposable()

    private val locale by lazy { Locale.getDefault() }

    /**
     * Without a friend face this flow is empty. With one, each emission of the current user's face
     * is compared by id: on a match the repository's friend face flow is used, otherwise the
     * argument itself is emitted. flatMapLatest drops the previous inner flow on each new
     * emission.
     */
    private val friendFaceFlow = friendFace?.let {
        repositoryFace.getFaceMyselfFlow().flatMapLatest { myself ->
            if (myself.id == it.id) {
                repositoryFace.getFaceFriendFlow()
            } else {
                flowOf(it)
            }
        }
    } ?: emptyFlow()

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        coroutineScope.launch {
            // combine emits only after both flows have emitted at least once, so with no friend
            // face this collector never fetches. Each new pair triggers another fetch.
            repositoryFace.getFaceMyselfFlow().combine(friendFaceFlow) { myself: Face, friend: Face -> Pair(myself, friend) }.collect {
                // Catching here keeps the collect loop running, so the next face pair still
                // triggers a fetch.
                try {
                    remoteDataFetcher.fetchEmojiSort(Locale.getDefault(), it.first, it.second)
                } catch (e: Throwable) {
                    // Failures while fetching the sort order are ignored
                }
            }
        }

        coroutineScope.launch {
            // With a friend face, the sticker query restarts for every face that friendFaceFlow
            // resolves. Without one, getStickersFlow is called once with null, which selects the
            // overloads that take no face.
            val flow = if (friendFace != null) {
                friendFaceFlow.flatMapLatest { getStickersFlow(it, hashtag, shouldDisplayMemoji, shouldDisplayFriendmoji) }
            } else {
                getStickersFlow(null, hashtag, shouldDisplayMemoji, shouldDisplayFriendmoji)
            }

            flow.map { it.filterAnimatedStickersIfSelecting() }.collect {
                // The collection runs on IO, so each list is handed to the view on the main
                // thread.
                withContext (Dispatchers.Main) {
                    viewState.setStickersAll(it)
                }
            }
        }

        // The subscription runs on IO and delivers on the main thread; errors go to the empty
        // handler and are dropped. It is added to disposeBag so that onDestroy disposes it.
        if (shouldDisplaySuggestions) {
            repositoryHastag.getCategoriesWithLocaleObservable(locale)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(viewState::setHashtags, {})
                    .let {
                        disposeBag += it
                    }
        }

        coroutineScope.launch {
            repositorySticker.stickerNoResultFlow.collect {
                withContext(Dispatchers.Main) {
                    viewState.setStickerForNoResultView(it)
                }
            }
        }
    }

    /**
     * Picks one repository flow. A non-null hashtag selects the hashtag-scoped queries, the two
     * flags choose memojis, friendmojis or both, and a non-null friendFace selects the overload
     * that takes it. Example: hashtag null, memoji true, friendmoji false gives
     * getMemojisFlow(locale), and friendFace is ignored. The parameters shadow the fields of the
     * same names.
     */
    private fun getStickersFlow(friendFace: Face?, hashtag: Hashtag?, shouldDisplayMemoji: Boolean, shouldDisplayFriendmoji: Boolean): Flow<List<Sticker>> {
        return if (hashtag != null) {
            if (shouldDisplayMemoji && shouldDisplayFriendmoji) {
                if (friendFace != null) {
                    repositorySticker.getStickersForHashtagFlow(locale, hashtag, friendFace)
                } else {
                    repositorySticker.getStickersForHashtagFlow(locale, hashtag)
                }
            } else if (shouldDisplayMemoji) {
                repositorySticker.getMemojisForHashtagFlow(locale, hashtag)
            } else if (shouldDisplayFriendmoji) {
                if (friendFace != null) {
                    repositorySticker.getFriendmojisForHashtagFlow(locale, hashtag, friendFace)
                } else {
                    repositorySticker.getFriendmojisForHashtagFlow(locale, hashtag)
                }
            } else {
                // Reached only when both display flags are false.
                throw IllegalStateException()
            }
        } else {
            if (shouldDisplayMemoji && shouldDisplayFriendmoji) {
                if (friendFace != null) {
                    repositorySticker.getMemojisAndFriendmojisFlow(locale, friendFace)
                } else {
                    repositorySticker.getMemojisAndFriendmojisFlow(locale)
                }
            } else if (shouldDisplayMemoji) {
                repositorySticker.getMemojisFlow(locale)
            } else if (shouldDisplayFriendmoji) {
                if (friendFace != null) {
                    repositorySticker.getFriendmojisFlow(locale, friendFace)
                } else {
                    repositorySticker.getFriendmojisFlow(locale)
                }
            } else {
                // Same case as the hashtag branch: neither flag is set.
                throw IllegalStateException()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // Stops the suggestion subscription and cancels all coroutines launched in
        // onFirstViewAttach.
        disposeBag.dispose()
        coroutineScope.cancel()
    }

    /**
     * A Category hashtag is logged by id before navigating. face takes precedence over friendFace,
     * so with both set the view gets navigateToSuggestionWithFace; with neither, navigation uses
     * the current user's face.
     */
    fun navigateToHashtag(hashtag: Hashtag) {
        if (hashtag is Category) {
            mira.logEventSearchShownStickersByCategoryId(hashtag.id)
        }

        if (face != null) {
            viewState.navigateToSuggestionWithFace(hashtag, face)
        } else if (friendFace != null) {
            viewState.navigateToSuggestionWithFriendFace(hashtag, friendFace)
        } else {
            viewState.navigateToSuggestionWithFaceMyself(hashtag)
        }
    }

}
