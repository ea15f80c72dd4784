/*
 * Hosts a keyboard input view that it builds only the first time it becomes visible, then feeds it
 * sticker lists, a has-faces flag and hashtag categories from repositories, and passes the inner
 * view's events out through Listener. The editor state and the keyboard action listener are cached
 * here, so the inner view gets them whether they arrive before or after it exists. Data comes in
 * two ways: coroutines on an IO scope that switch to Main for each emission, and Rx chains held in
 * disposeBag. dispose() stops both and drops the inner view; a cancelled coroutine scope starts no
 * new coroutines.
 */
package com.velralia.app.views.keyboard

import android.content.Context
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.widget.FrameLayout
import com.android.inputmethod.keyboard.KeyboardActionListener
import com.velralia.core.data.repository.CategoryRepository
import com.velralia.core.data.repository.FaceRepository
import com.velralia.core.data.repository.StickerRepository
import io.reactivex.BackpressureStrategy
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import kotlinx.coroutines.reactive.asFlow
import kotlinx.coroutines.withContext
import org.kodein.di.KodeinAware
import org.kodein.di.android.kodein
import org.kodein.di.generic.instance

class KeyboardInputContainerView(
    context: Context,
    private val subjectLocale: BehaviorSubject<Locale>
) : FrameLayout(context), KodeinAware {

    override val kodein by kodein(context)

    private val repositoryFace by instance<FaceRepository>()
    private val repositorySticker by instance<StickerRepository>()
    private val repositoryHastag by instance<CategoryRepository>()

    /**
     * Stays null until the first change to VISIBLE, and again after dispose(); every call into the
     * inner view is null-safe because of this.
     */
    private var viewKeyboardInput: KeyboardInputView? = null
    /**
     * Kept so that a listener set before the inner view exists is still applied when the view is
     * built.
     */
    private var listenerKeyboardAction: KeyboardActionListener? = null

    private val disposeBag = CompositeDisposable()

    /**
     * SupervisorJob lets one failing collector end without cancelling the other flows in this
     * scope.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Holds the values from the latest onStartInputView call, so a view created later can be
     * started with them.
     */
    private var editorInfo: EditorInfo? = null
    private var inputConnection: InputConnection? = null

    var listener: Listener? = null

    /**
     * Builds a new Flow on each read. BehaviorSubject replays the current locale to each new
     * collector, and LATEST keeps only the newest locale when a collector falls behind.
     */
    private val localeFlow: Flow<Locale>
        get() =
            subjectLocale.toFlowable(BackpressureStrategy.LATEST).asFlow()

    /**
     * When the inner view does not exist yet, only the cache is updated, and setVisibility starts
     * the view later.
     */
    fun onStartInputView(info: EditorInfo, inputConnection: InputConnection?) {
        this.editorInfo = info
        this.inputConnection = inputConnection

        viewKeyboardInput?.onStart(info, inputConnection)
    }

    fun onFinishInputView() {
        viewKeyboardInput?.onFinish()
    }

    /**
     * Returns null, and searches nothing, while the inner view has not been created.
     */
    fun searchAndNavigateToSuggestion(query: String): Unit? =
        viewKeyboardInput?.searchAndNavigateToSuggestion(query)

    fun dispose() {
        disposeBag.clear()

        viewKeyboardInput?.dispose()
        viewKeyboardInput = null

        coroutineScope.cancel()
    }

    override fun setVisibility(visibility: Int) {
        // Returning on an unchanged visibility keeps repeated calls from redoing setup.
        if (visibility == getVisibility()) {
            return
        }

        super.setVisibility(visibility)

        // Only the first VISIBLE builds the view and its subscriptions; hiding it later keeps both
        // alive.
        if (visibility == View.VISIBLE && viewKeyboardInput == null) {
            val view = KeyboardInputView(context, subjectLocale).apply {
                listener = object : KeyboardInputView.KeyboardInputViewListener {
                    override fun onShowTextKeyboard() {
                        this@KeyboardInputContainerView.listener?.onShowTextKeyboard()
                    }

                    override fun onSwitchKeyboard() {
                        this@KeyboardInputContainerView.listener?.onSwitchKeyboardRequest()
                    }

                    override fun onAddFriendmojiClicked() {
                        this@KeyboardInputContainerView.listener?.onAddFriendmojiListener()
                    }
                }
                listenerEnableSearchMode = {
                    this@KeyboardInputContainerView.listener?.onEnableSearchMode()
                }

                listenerKeyboardAction?.let(::setKeyboardActionListener)
            }

            // Assigned before the feeds start, because each feed writes through this field and not
            // through the local view.
            viewKeyboardInput = view

            /**
             * Когда открывают клавиатуру, мы пытаемся передать в представление редактор, в котором оно находится
             */
            editorInfo?.let { editorInfo ->
                inputConnection?.let { inputConnection ->
                    view?.onStart(editorInfo, inputConnection)
                }
            }

            // Each of these four collectors runs on its own and switches to Main for every
            // emission, because the view must be touched on the UI thread.
            coroutineScope.launch {
                repositorySticker.getMemojisRecentKeyboardFlow(localeFlow)
                    .collect { items ->
                        withContext(Dispatchers.Main) {
                            viewKeyboardInput?.setStickersMemojiRecent(items)
                        }
                    }
            }

            coroutineScope.launch {
                repositorySticker.getMemojisFlow(localeFlow)
                    .collect { items ->
                        withContext(Dispatchers.Main) {
                            viewKeyboardInput?.setStickersMemoji(items)
                        }
                    }
            }

            coroutineScope.launch {
                repositorySticker.getFriendmojisRecentKeyboardFlow(localeFlow)
                    .collect { items ->
                        withContext(Dispatchers.Main) {
                            viewKeyboardInput?.setStickersFriendmojiRecent(items)
                        }
                    }
            }

            coroutineScope.launch {
                repositorySticker.getFriendmojisKeyboardFlow(localeFlow)
                    .collect { items ->
                        withContext(Dispatchers.Main) {
                            viewKeyboardInput?.setStickersFriendmoji(items)
                        }
                    }
            }

            // The count is reduced to a flag, and distinctUntilChanged drops repeats. For example,
            // sizes 0, 0, 3 push false once and then true.
            disposeBag += repositoryFace.getFacesWithActiveStateObservable(2)
                .map {
                    it.size
                }
                .distinctUntilChanged()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    viewKeyboardInput?.setHasFriendmoji(it > 0)
                }, {

                })

            // switchMap drops the category query for an older locale when a new one arrives.
            // debounce passes a result only after 300 ms with no newer one.
            disposeBag += subjectLocale
                .switchMap {
                    repositoryHastag.getCategoriesWithLocaleObservable(it)
                }
                .debounce(300L, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    viewKeyboardInput?.setHashtags(it)
                }, {

                })

            // The inner view fills the whole container.
            addView(
                viewKeyboardInput,
                LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT
                )
            )
        }
    }

    /**
     * Stores the listener for a view built later and also forwards it to any current view.
     */
    fun setKeyboardActionListener(listener: KeyboardActionListener) {
        listenerKeyboardAction = listener
        viewKeyboardInput?.setKeyboardActionListener(listener)
    }

    /**
     * Callbacks that the inner view's events are passed through to; each one is skipped while no
     * listener is set.
     */
    interface Listener {
        fun onEnableSearchMode()
        fun onShowTextKeyboard()
        fun onSwitchKeyboardRequest()
        fun onAddFriendmojiListener()
    }
}
