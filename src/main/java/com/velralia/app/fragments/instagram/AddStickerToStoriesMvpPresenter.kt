/*
 * Drives a screen that places a sticker on a stories background and fills the view with sticker
 * lists. The background comes from the arguments: either two gradient colours or an image Uri. On
 * first attach it starts the unfiltered sticker load, then watches search text pushed through
 * onQueryTextChange. Each distinct text cancels the running sticker collection and starts a query
 * load, or restarts the unfiltered load for empty text. Sticker flows are collected on the IO
 * dispatcher and delivered to the view state on the main thread, and onDestroy stops the Rx
 * subscription and both coroutine jobs.
 */
package com.velralia.app.fragments.instagram

import android.graphics.BitmapFactory
import android.graphics.Point
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Bundle
import android.view.WindowManager
import androidx.core.content.ContextCompat
import com.velralia.core.ApplicationContext
import com.velralia.core.data.Sticker
import com.velralia.core.data.repository.StickerRepository
import com.velralia.core.utils.BitmapUtils
import com.velralia.core.utils.DrawableUtils
import com.velralia.core.utils.ExceptionUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.combine
import moxy.InjectViewState
import moxy.MvpPresenter
import org.kodein.di.generic.instance
import timber.log.Timber

@InjectViewState
class AddStickerToStoriesMvpPresenter(
    private val context: ApplicationContext,
    arguments: Bundle
) : MvpPresenter<AddStickerToStoriesMvpView>() {
    private val kodein by org.kodein.di.android.kodein(context)

    internal val repositorySticker by kodein.instance<StickerRepository>()

    private val disposeBag = CompositeDisposable()

    /**
     * Holds the latest search text; it has no initial value, so nothing flows until
     * onQueryTextChange is first called.
     */
    private val publisherTextChanged = BehaviorSubject.create<String>()

    private val bitmapUri: Uri? = arguments.getParcelable("image")

    private val colorsList: ArrayList<Int>? = arguments.getIntegerArrayList("color")

    private val coroutineContext = SupervisorJob()
    private val coroutineScope = CoroutineScope(coroutineContext + Dispatchers.IO)
    /**
     * Parent of the coroutines of the current sticker load; it is replaced by a new job on every
     * reload so the previous load can be cancelled on its own.
     */
    private var textCoroutineContext = SupervisorJob()

    private var disposeBagText =  CompositeDisposable()

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        createStickersObservableWithoutQuery()

        // distinctUntilChanged drops a text equal to the previous one, so typing that ends on the
        // same string does not restart the load.
        disposeBag += publisherTextChanged.distinctUntilChanged()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (it.isNotEmpty()){
                    createStickersWithQueryObservable(it)
                } else {
                    createStickersObservableWithoutQuery()
                }
            }, {})

        // Colours win over the image, but only when at least two are given, since the gradient
        // uses the first two; with neither, no background is set.
        if (colorsList != null && colorsList.size > 1) {
            val gradientBackgroundDrawable = DrawableUtils.createStoriesGradientDrawable(
                context, colorsList[0], colorsList[1]
            )

            viewState.setBackgroundDrawable(gradientBackgroundDrawable)
        } else if (bitmapUri != null) {
            try {
                val inputStream = context.contentResolver.openInputStream(bitmapUri)

                // The first stream is read only for the image dimensions and is closed by use; a
                // null stream throws here and is handled by the catch below.
                val inputImageSize = inputStream!!.use { BitmapUtils.getInputImageSize(it) }

                val screenSize = Point()

                // If the window service is unavailable, screenSize stays at 0 by 0 when it is
                // passed on.
                ContextCompat.getSystemService(context, WindowManager::class.java)?.defaultDisplay?.getSize(screenSize)

                val options = BitmapFactory.Options()

                // Downsample the background to roughly the screen size
                options.inJustDecodeBounds = false
                options.inSampleSize = BitmapUtils.calculateInSampleSize(inputImageSize.x,
                    inputImageSize.y, screenSize.x, screenSize.y)

                // A second stream is opened because the first was consumed and closed while
                // reading the size.
                val bitmap = context.contentResolver.openInputStream(bitmapUri).use { stream ->
                    BitmapFactory.decodeStream(
                        stream,
                        null,
                        options
                    )
                }

                val bitmapBackgroundDrawable = BitmapDrawable(context.resources, bitmap)

                viewState.setBackgroundDrawable(bitmapBackgroundDrawable)
            } catch (throwable: Throwable) {
                Timber.e(throwable)
                viewState.showError(ExceptionUtils.getHumanReadableErrorMessage(context, throwable))
            }
        }
    }

    /**
     * A null text is treated as an empty query, which brings back the unfiltered lists.
     */
    fun onQueryTextChange(newText: String?){
        if (newText != null) {
            publisherTextChanged.onNext(newText)
        } else publisherTextChanged.onNext("")
    }

    private fun createStickersWithQueryObservable(query: String){
        disposeBagText.dispose()
        disposeBagText = CompositeDisposable()

        // A cancelled job cannot start new children, so the old job is cancelled to stop the
        // previous flow from updating the view, and a fresh one is created for this load.
        textCoroutineContext.cancel()
        textCoroutineContext = SupervisorJob()

        coroutineScope.launch(textCoroutineContext) {
            repositorySticker.getStickersForSearchQueryFlow(Locale.getDefault(), query).collect {
                // One search result is split into two lists by isFriendmoji, so each emission
                // updates both sections together.
                val stickersMemoji = it.filter { item -> !item.emoji.isFriendmoji }
                val stickersFriendmoji = it.filter { item -> item.emoji.isFriendmoji }

                withContext(Dispatchers.Main){
                    viewState.setMemojiStickersAll(stickersMemoji)
                    viewState.setFriendmojiStickersAll(stickersFriendmoji)
                }
            }
        }
    }

    private fun createStickersObservableWithoutQuery(){
        disposeBagText.dispose()
        disposeBagText = CompositeDisposable()

        textCoroutineContext.cancel()
        textCoroutineContext = SupervisorJob()

        coroutineScope.launch(textCoroutineContext) {
            repositorySticker.headOnlyStickerFlow
                .combine(repositorySticker.getMemojisFlow(Locale.getDefault())){
                first, second -> first + second
            }.collect {
                withContext(Dispatchers.Main){
                    viewState.setMemojiStickersAll(it)
                }
            }
        }

        // Friendmojis and the no-result sticker load in their own coroutines under the same job,
        // so a single cancel stops all three.
        coroutineScope.launch(textCoroutineContext) {
            repositorySticker.getFriendmojisFlow(Locale.getDefault()).collect {
                withContext(Dispatchers.Main){
                    viewState.setFriendmojiStickersAll(it)
                }
            }
        }

        coroutineScope.launch(textCoroutineContext) {
            repositorySticker.stickerNoResultFlow.collect {
                withContext(Dispatchers.Main){
                    viewState.setStickerForNoResultView(it)
                }
            }
        }
    }

    fun onPause(){
        viewState.showProgress(false)
    }

    override fun onDestroy() {
        super.onDestroy()
        disposeBag.dispose()
        disposeBagText.dispose()
        // Coroutines launched with textCoroutineContext take it as their parent instead of the
        // scope's job, so cancelling coroutineScope alone would not stop them.
        textCoroutineContext.cancel()
        coroutineScope.cancel()
    }

    /**
     * As with the background choice, a colour list takes priority here; any non-null list is
     * passed on, whatever its size.
     */
    fun shareStories(stickerLocalized: Sticker){
        if (colorsList != null){
            viewState.shareStories(stickerLocalized, colorsList)
        } else if (bitmapUri != null){
            try {
                // Opening and closing the stream checks that the Uri is still readable before
                // sharing; a failure shows an error and nothing is shared.
                context.contentResolver.openInputStream(bitmapUri)?.close()
                viewState.shareStories(stickerLocalized, bitmapUri)
            } catch (throwable: Throwable){
                viewState.showError(ExceptionUtils.getHumanReadableErrorMessage(context, throwable))
            }
        }
    }
}
