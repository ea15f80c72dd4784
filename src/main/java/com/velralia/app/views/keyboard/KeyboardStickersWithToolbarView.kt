/*
 * Shows a keyboard panel made of a sticker grid under a toolbar, with a header, a back button, a
 * horizontal row of hashtag suggestions and an image for when there are no results. Building the
 * view inflates the layout and wires every click handler, so content only arrives through the
 * public setters afterwards. Before the panel is used, the host must call setListener, or a back
 * tap throws, and onStart, or sticker taps do nothing. A tap starts a background coroutine that
 * either opens the monetization onboarding or shares the sticker into the current editor. A long
 * press opens the face selector, and the chosen face is saved through FaceRepository with the
 * current locale.
 */
package com.velralia.app.views.keyboard

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velralia.app.R
import com.velralia.core.StickerShareService
import com.velralia.app.adapters.HashtagsRecyclerViewAdapter
import com.velralia.app.views.main.emojis.EmojisView
import com.velralia.app.views.main.emojis.FaceSelectorContainerView
import com.velralia.core.IntentUtils
import com.velralia.core.data.Hashtag
import com.velralia.core.data.Sticker
import com.velralia.core.data.repository.FaceRepository
import com.velralia.core.data.repository.StickerRepository
import com.velralia.core.glide.GlideApp
import com.velralia.mira.Mira
import com.velralia.mira.MiraFaceSelectedSource
import com.velralia.mira.MiraKeyboardStickerSharedSource
import io.reactivex.subjects.BehaviorSubject
import java.util.Locale
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.kodein
import org.kodein.di.generic.instance

class KeyboardStickersWithToolbarView(context: Context,
                                      private val subjectLocale: BehaviorSubject<Locale>)
    : FrameLayout(context), KodeinAware {

    override val kodein: Kodein by kodein()

    /**
     * Each dependency is looked up lazily in the Kodein container the first time it is read, not
     * when the view is built.
     */
    private val serviceStickerShare by instance<StickerShareService>()
    private val mira: Mira by instance()
    private val repositoryFace: FaceRepository by kodein.instance()
    private val repositorySticker: StickerRepository by instance()

    private val recyclerViewSuggestionsAdapter = HashtagsRecyclerViewAdapter()

    /**
     * Both are stored by onStart; while editorInfo is null, sticker taps are dropped and long
     * presses skip their analytics event.
     */
    private var editorInfo: EditorInfo? = null
    private var inputConnection: InputConnection? = null

    private lateinit var viewStickers: EmojisView
    private lateinit var viewFaceSelectorContainer: FaceSelectorContainerView

    private lateinit var listener: Listener
    /**
     * Sent along with every share and every long-press event until setSharedSource replaces it.
     */
    private var source: MiraKeyboardStickerSharedSource = MiraKeyboardStickerSharedSource.SEARCH_STRING

    private fun initViews(context: Context, attrs: AttributeSet?, defStyle: Int) {
        inflate(context, R.layout.view_keyboard_emojis_view_with_toolbar, this)

        viewFaceSelectorContainer = findViewById(R.id.view_keyboard_emojis_view_with_toolbar_face_selector_container)

        textViewHeader = findViewById(R.id.view_keyboard_emojis_view_with_toolbar_header)
        textViewBackground = findViewById(R.id.view_keyboard_emojis_view_with_toolbar_text_background)

        viewBackButton = findViewById(R.id.view_keyboard_emojis_view_with_toolbar_back_button)
        viewBackButton.setOnClickListener {
            listener.onBackClick()
        }

        viewNoResult = findViewById(R.id.view_keyboard_emojis_view_with_toolbar_no_result_view)
        imageViewNoResult = findViewById(R.id.view_keyboard_emojis_view_with_toolbar_imageview_no_result)

        viewDivider = findViewById(R.id.view_keyboard_emojis_view_with_toolbar_tags_divider)

        viewSuggestions = findViewById(R.id.view_keyboard_emojis_view_with_toolbar_tags_view)
        viewSuggestions.run {
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            addItemDecoration(HashtagsRecyclerViewAdapter.HashtagItemDecoration(context))
            adapter = recyclerViewSuggestionsAdapter
        }

        viewStickers = findViewById(R.id.view_keyboard_emojis_view_with_toolbar_emojis_view)
        // Sticker taps read editorInfo when the tap happens, so the most recent onStart decides
        // the target app.
        viewStickers.setListenerOnStickerClick { section, positionInSection, point, localizedSticker ->
            val info = editorInfo ?: return@setListenerOnStickerClick
            // Only section index 1 is reported as recent; for example, section 1 gives true and
            // section 0 gives false.
            val isRecent = 1 == section

            // The share runs on the IO dispatcher under a SupervisorJob, so one failed share does
            // not cancel the scope for later taps.
            coroutineScope.launch {
                try {
                    if (repositorySticker.shouldShowKeyboardMonetizationOnboarding(localizedSticker)) {
                        context.startActivity(IntentUtils.createOpenMonetizationOnboardingFromKeyboardDeeplink())
                    } else {
                        serviceStickerShare.shareEmojiFromKeyboard(
                                context = context,
                                stickerLocalized = localizedSticker,
                                packageName = info.packageName,
                                editorInfo = info,
                                inputConnection = inputConnection,
                                isRecent = isRecent,
                                position = positionInSection,
                                source = source)
                    }
                } catch (error: CancellationException) {
                    // Cancellation is rethrown so it ends the coroutine normally instead of being
                    // logged below as a failed share.
                    throw error
                } catch (error: Throwable) {
                    // Sharing failures are logged
                    Log.e("KeyboardStickersView", "Sticker share failed", error)
                }
            }
        }

        // The analytics event needs editorInfo, but the face selector opens either way.
        viewStickers.setListenerOnStickerLongClick { section, position, point, sticker ->
            val info = editorInfo
            if (info != null) {
                val isRecent = 1 == section
                mira.logEventKeyboardStickerLongtapped(sticker.emoji.id, sticker.emoji.isFriendmoji,
                        sticker.emoji.emotion, info.packageName, position, source, sticker.emoji.language, isRecent)
            }

            // A friendmoji gives state 2 and any other sticker gives 1; the same value goes to the
            // selector, to the repository and to the log, where state 1 is sent as true.
            val faceActiveState =
                    if (sticker.emoji.isFriendmoji) 2 else 1

            // The touch point lets the selector place itself near the pressed sticker.
            viewFaceSelectorContainer.setTouchPoint(point)
            viewFaceSelectorContainer.setFaceActiveState(faceActiveState)

            viewFaceSelectorContainer.visibility = View.VISIBLE

            // Both selector listeners are set again on every long press and replace the earlier
            // ones, so they always use this press's faceActiveState.
            viewFaceSelectorContainer.setOnCloseListener {
                viewFaceSelectorContainer.visibility = View.GONE
            }

            // subjectLocale must already hold a value, because the !! throws if the subject has
            // not emitted yet.
            viewFaceSelectorContainer.setOnFaceSelectedListener { face ->
                repositoryFace.selectFace(subjectLocale.value!!,
                        face = face,
                        faceActiveState = faceActiveState) {
                    // Hiding the selector and logging happen in the repository's completion
                    // callback, so they run only after selectFace finishes.
                    viewFaceSelectorContainer.visibility = View.GONE
                    mira.logFaceSelected(face.id, faceActiveState == 1, MiraFaceSelectedSource.KEYBOARD)
                }
            }
        }
    }

    private lateinit var viewNoResult: View
    private lateinit var imageViewNoResult: ImageView

    private lateinit var viewBackButton: View

    private lateinit var viewDivider: View
    private lateinit var viewSuggestions: RecyclerView

    private lateinit var textViewBackground: View
    private lateinit var textViewHeader: TextView

    /**
     * Sticker-tap coroutines run here; nothing in this view cancels the scope.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * This init block comes after every property initializer, including the adapter and the scope,
     * so initViews sees them already set; moving it higher would leave the adapter null at attach
     * time.
     */
    init {
        initViews(context, null, 0)
    }

    /**
     * Call this for each new editor session; the connection may be null and is passed on to the
     * share service unchanged.
     */
    fun onStart(info: EditorInfo, inputConnection: InputConnection?) {
        this.editorInfo = info
        this.inputConnection = inputConnection
    }

    fun setStickers(sticker: List<Sticker>) {
        viewStickers.setStickersAll(sticker)
        // An empty list shows the no-result view; any stickers hide it.
        viewNoResult.visibility = if (sticker.isEmpty()) View.VISIBLE else View.GONE
    }

    fun setHashtags(hashtags: List<Hashtag>) {
        recyclerViewSuggestionsAdapter.setHashtags(hashtags)
        // Suggestions appear only when there are at least two hashtags; a single hashtag keeps the
        // row and divider hidden.
        setSuggestionVisibility(hashtags.size > 1)
    }

    fun setListener(listener: Listener) {
        this.listener = listener
        // The same object also gets hashtag taps from the adapter, which is possible because
        // Listener extends the adapter's listener.
        recyclerViewSuggestionsAdapter.listener = listener
    }

    fun setHashtag(hashtag: Hashtag) {
        textViewHeader.text = hashtag.name
        // The header takes the hashtag's name, and the strip behind it takes the hashtag's color.
        textViewBackground.setBackgroundColor(hashtag.color)
    }

    fun setStickerNoResults(sticker: Sticker) {
        // The sticker goes to Glide as the model with animation turned off, so the image appears
        // without a transition.
        GlideApp.with(context)
                .load(sticker)
                .dontAnimate()
                .into(imageViewNoResult)
    }

    fun setSuggestionVisibility(visible: Boolean) {
        viewSuggestions.visibility = if(visible) View.VISIBLE else View.GONE
        // The divider belongs to the suggestion row and is hidden or shown together with it.
        viewDivider.visibility = if(visible) View.VISIBLE else View.GONE
    }

    fun setTextHeader(query: String?) {
        // A null query keeps the current header text, for example one set earlier by setHashtag.
        query?.let { textViewHeader.text = it }
    }

    fun setSharedSource(source: MiraKeyboardStickerSharedSource) {
        this.source = source
    }

    /**
     * Adds the back-button callback to the hashtag adapter's callbacks, so a single object handles
     * both.
     */
    interface Listener : HashtagsRecyclerViewAdapter.Listener {
        fun onBackClick()
    }

}
