/*
 * Shows a sticker grid with a face header, an optional toolbar, a horizontal row of hashtag
 * suggestions and an empty-state image, all filled from EmojisGridViewModel flows collected
 * against the view lifecycle. In SHARE mode a sticker click or long click is reported to the view
 * model and published as a fragment result carrying a StickerGridClickData. In SELECT mode a click
 * only selects the sticker, and selected ids come back from SelectedEmojisViewModel. Face, back
 * and suggestion navigation go to the parent fragment through onActivityResult with
 * parentRequestCode and the RESULT_CODE_* values. The companion factories build the argument
 * bundle that onCreate, operationMode and the view model params read.
 */
package com.velralia.feature.emojisgrid

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.velralia.app.widgets.EmojisView
import com.velralia.app.widgets.FaceView
import com.velralia.core.StickerClickOperationMode
import com.velralia.core.coroutines.collectLatestWhenResumed
import com.velralia.core.coroutines.collectWhenResumed
import com.velralia.core.data.Face
import com.velralia.core.data.Hashtag
import com.velralia.core.data.Sticker
import com.velralia.core.data.StickerGridClickData
import com.velralia.core.kodein.KodeinViewModelFactory
import com.velralia.core.fragments.MirrorFragment
import kotlinx.coroutines.flow.filterNotNull
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.x.closestKodein

class EmojisGridFragment : MirrorFragment(), KodeinAware {

    /**
     * Result key used with setFragmentResult. Its fully qualified string keeps it apart from
     * result keys of other fragments sharing the same FragmentManager.
     */
    enum class RequestKey(val value: String) {
        StickerClick("com.velralia.feature.emojisgrid.EmojisGridFragment.RequestKey.StickerClick")
    }

    /**
     * Bundle key under which the StickerGridClickData travels inside the StickerClick result.
     */
    enum class RequestKeyStickerClickArguments(val value: String) {
        ClickData("clickData")
    }

    /**
     * Filled in onCreate from the arguments. It falls back to false when there are no arguments or
     * the key is absent, which is the case for the first newInstance overload.
     */
    private var shouldDisplayToolbar: Boolean = false
    /**
     * Nothing in this class assigns it, so EmojisView always receives false here.
     */
    private var shouldDisplaySectionHeaders: Boolean = false

    /**
     * Nearest Kodein container found through the fragment and context hierarchy. Both view model
     * factories below are built from it.
     */
    override val kodein: Kodein by closestKodein()

    /**
     * Lazy so the arguments are read on first use, after the factory has set them. The cast throws
     * if ARGUMENT_OPERATION_MODE is missing, and each factory in the companion stores it.
     */
    private val operationMode by lazy { requireArguments().getSerializable(ARGUMENT_OPERATION_MODE) as StickerClickOperationMode }

    /**
     * The factory lambda runs only when the view model is first created for this fragment. The
     * params receive the whole argument bundle together with the resolved operation mode.
     */
    private val viewModel: EmojisGridViewModel by viewModels { EmojisGridViewModel.Factory(kodein, EmojisGridViewModelParams(requireArguments(), operationMode)) }
    /**
     * Exists only in SELECT mode and is scoped to this fragment. In SHARE mode it is null, so the
     * selected-id collection in onViewCreated is skipped entirely.
     */
    private val viewModelSelectedEmojis: SelectedEmojisViewModel? by lazy {
        when (operationMode) {
            StickerClickOperationMode.SHARE -> null
            StickerClickOperationMode.SELECT -> ViewModelProvider(this, KodeinViewModelFactory(kodein)).get(SelectedEmojisViewModel::class.java)
        }
    }

    /**
     * Assigned in onViewCreated before any flow collection starts. Touching it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var viewEmojis: EmojisView
    private lateinit var recyclerViewTags: RecyclerView
    private lateinit var noResultsView: LinearLayout
    private lateinit var imageViewNoResults: ImageView

    /**
     * Created with the fragment rather than the view. The same adapter is reattached whenever the
     * view is recreated.
     */
    private val recyclerViewAdapterTags = HashtagsRecyclerViewAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        shouldDisplayToolbar = arguments?.getBoolean(ARGUMENT_SHOULD_DISPLAY_TOOLBAR) ?: false
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_emojis_grid, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // ------------------ Setup face view ------------------
        val faceView = view.findViewById<FaceView>(R.id.faceView)
        faceView.listener = object : FaceView.Listener {

            override fun onFaceClicked() {
                // Asks the parent to open the face picker, passing no data. If there is no parent
                // fragment, the click does nothing.
                parentFragment?.onActivityResult(parentRequestCode, RESULT_CODE_FACEPICKER, null)
            }

            override fun onEditIconClicked() {
            }

        }

        // ------------------ Setup toolbar ------------------
        val toolbar = view.findViewById<Toolbar>(R.id.fragment_emojis_grid_toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_back)
        // Hidden unless the arguments asked for a toolbar. Its back button sends
        // RESULT_CODE_DISMISS to the parent.
        toolbar.isVisible = shouldDisplayToolbar
        toolbar.setNavigationOnClickListener {
            parentFragment?.onActivityResult(parentRequestCode, RESULT_CODE_DISMISS, null)
        }

        // ------------------ Setup suggestions tags ------------------
        recyclerViewTags = view.findViewById(R.id.fragment_emojis_grid_tags_view)
        recyclerViewTags.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        recyclerViewTags.adapter = recyclerViewAdapterTags
        recyclerViewTags.addItemDecoration(HashtagsRecyclerViewAdapter.HashtagItemDecoration(requireContext()))

        // Initial visibility comes from the view model flag alone. setHashtags narrows it later
        // once the hashtag list is known.
        recyclerViewTags.isVisible = viewModel.shouldDisplaySuggestions
        recyclerViewAdapterTags.listener = object : HashtagsRecyclerViewAdapter.Listener {
            override fun onHashtagClick(hashtag: Hashtag) = viewModel.navigateToHashtag(hashtag)
        }

        // ------------------ Setup emojis view ------------------
        val viewStickers = view.findViewById<EmojisView>(R.id.fragment_emojis_grid_emojis_view)
        viewStickers.setShouldDisplaySectionHeaders(shouldDisplaySectionHeaders)
        // Touch positions arrive as floats and are truncated toward zero. For example, 120.7
        // becomes 120 before it reaches the view model or the click data.
        viewStickers.setListenerOnStickerClick { posX, posY, touchPosition, sticker ->
            val clickXInt = posX.toInt()
            val clickYInt = posY.toInt()

            when (operationMode) {
                StickerClickOperationMode.SHARE -> {
                    viewModel.onStickerClick(sticker, clickYInt)

                    val clickData = StickerGridClickData(sticker, clickXInt, clickYInt, touchPosition)
                    // The parent receives a bundle holding only the click data under ClickData.
                    setFragmentResult(
                        RequestKey.StickerClick.value,
                        bundleOf(
                            RequestKeyStickerClickArguments.ClickData.value to clickData
                        )
                    )
                }
                StickerClickOperationMode.SELECT -> viewModel.selectSticker(sticker)
            }
        }
        // A long click publishes under the same StickerClick key as a plain click, so the receiver
        // cannot tell the two apart by key. Only the view model call differs: onStickerLongClick
        // also receives the X position.
        viewStickers.setListenerOnStickerLongClick { posX, posY, touchPosition, sticker ->
            val clickXInt = posX.toInt()
            val clickYInt = posY.toInt()

            when (operationMode) {
                StickerClickOperationMode.SHARE -> {
                    viewModel.onStickerLongClick(sticker, clickXInt, clickYInt)

                    val clickData = StickerGridClickData(sticker, clickXInt, clickYInt, touchPosition)
                    setFragmentResult(
                        RequestKey.StickerClick.value,
                        bundleOf(
                            RequestKeyStickerClickArguments.ClickData.value to clickData
                        )
                    )
                }
                StickerClickOperationMode.SELECT -> viewModel.selectSticker(sticker)
            }
        }

        // Kept in the field only after the listeners are attached. The collectors started below
        // all render through this reference.
        viewEmojis = viewStickers

        // ------------------ Setup no results view ------------------
        noResultsView = view.findViewById(R.id.fragment_emojis_grid_results_no_found)
        imageViewNoResults = view.findViewById(R.id.fragment_emojis_grid_no_results_emoji)

        // ------------------ Start collecting flows ------------------
        viewModelSelectedEmojis?.selectedEmojiIdsLive?.let { flow ->
            flow.collectLatestWhenResumed(viewLifecycleOwner) {
                viewEmojis.setSelectedStickerIds(it)
            }
        }

        // launchWhenResumed suspends the collection while the view is below RESUMED and resumes it
        // afterwards. The scope ends with the view lifecycle.
        viewLifecycleOwner.lifecycleScope.launchWhenResumed {
            viewModel.faceMyselfFlow.collect { face ->
                faceView.setFace(face)
            }
        }

        viewModel.hasPremiumFlow.collectWhenResumed(viewLifecycleOwner) {
            viewEmojis.setHasPremium(it)
        }

        viewModel.stickersRecentStateFlow.collectLatestWhenResumed(viewLifecycleOwner) {
            setStickersRecent(it)
        }

        viewModel.stickersAllStateFlow.collectLatestWhenResumed(viewLifecycleOwner) {
            setStickersAll(it)
        }

        // Null values are dropped, so the no-results image keeps the last sticker it loaded rather
        // than being cleared.
        viewModel.stickerNoResultStateFlow.filterNotNull().collectLatestWhenResumed(viewLifecycleOwner) {
            setStickerForNoResultView(it)
        }

        viewModel.hashtagsStateFlow.collectLatestWhenResumed(viewLifecycleOwner) {
            setHashtags(it)
        }

        viewModel.eventsFlow.collectWhenResumed(viewLifecycleOwner) {
            when (it) {
                is EmojisGridViewModel.Event.NavigateToSuggestionWithFaceMyself -> navigateToSuggestionWithFaceMyself(it.hashtag)
                is EmojisGridViewModel.Event.NavigateToSuggestionWithFriendFace -> navigateToSuggestionWithFriendFace(it.hashtag, it.face)
                is EmojisGridViewModel.Event.NavigateToSuggestionWithFace -> navigateToSuggestionWithFace(it.hashtag, it.face)
            }
        }
    }

    private fun setStickersRecent(stickers: List<Sticker>) {
        viewEmojis.setStickersRecent(stickers)
    }

    private fun setStickersAll(stickers: List<Sticker>) {
        // An empty list hides the grid and shows the no-results view. For example, 0 stickers
        // makes the grid gone and the placeholder visible, while 12 stickers does the reverse. The
        // list is still handed to the view either way.
        viewEmojis.isVisible = stickers.isNotEmpty()
        noResultsView.isVisible = !stickers.isNotEmpty()
        viewEmojis.setStickersAll(stickers)
    }

    private fun setStickerForNoResultView(sticker: Sticker) {
        // Glide.with(this) ties the request to this fragment's lifecycle, so the load is dropped
        // when the fragment stops. dontAnimate shows the image without a fade.
        Glide.with(this).load(sticker).dontAnimate().into(imageViewNoResults)
    }

    private fun setHashtags(hashtags: List<Hashtag>) {
        // Both conditions must hold. With shouldDisplaySuggestions false the row stays hidden even
        // for 5 hashtags, and with the flag true an empty list still hides it.
        recyclerViewTags.isVisible = hashtags.isNotEmpty() && viewModel.shouldDisplaySuggestions
        recyclerViewAdapterTags.setHashtags(hashtags)
    }

    /**
     * The memoji flag is copied from the view model here, whereas navigateToSuggestionWithFace
     * always sends true.
     */
    private fun navigateToSuggestionWithFaceMyself(hashtag: Hashtag) {
        val intent = Intent().apply {
            putExtra(EXTRA_HASHTAG, hashtag)
            putExtra(EXTRA_SHOULD_DISPLAY_MEMOJI, viewModel.shouldDisplayMemoji)
        }

        parentFragment?.onActivityResult(parentRequestCode, RESULT_CODE_DISPLAY_SUGGESTION, intent)
    }

    private fun navigateToSuggestionWithFriendFace(hashtag: Hashtag, face: Face) {
        val intent = Intent().apply {
            putExtra(EXTRA_HASHTAG, hashtag)
            putExtra(EXTRA_FACE_FRIEND, face)
        }

        // Uses a separate result code (6) so the parent can tell paired friend stickers apart from
        // the plain suggestion result (5).
        parentFragment?.onActivityResult(parentRequestCode, RESULT_CODE_DISPLAY_SUGGESTION_PAIRED_STICKERS, intent)
    }

    private fun navigateToSuggestionWithFace(hashtag: Hashtag, face: Face) {
        val intent = Intent().apply {
            putExtra(EXTRA_FACE, face)
            putExtra(EXTRA_HASHTAG, hashtag)
            putExtra(EXTRA_SHOULD_DISPLAY_MEMOJI, true)
        }

        parentFragment?.onActivityResult(parentRequestCode, RESULT_CODE_DISPLAY_SUGGESTION, intent)
    }

    /**
     * Some EXTRA_* and ARGUMENT_* keys share string values, such as "hashtag", "face" and
     * "should_display_memoji". They live in different containers: the extras go in Intents sent to
     * the parent, and the arguments go in this fragment's Bundle.
     */
    companion object {
        private const val ARGUMENT_EMOJIS_IN_ROW = "emojis_in_row"
        const val ARGUMENT_HASHTAG = "hashtag"
        const val ARGUMENT_SHOULD_DISPLAY_MEMOJI = "should_display_memoji"
        const val ARGUMENT_SHOULD_DISPLAY_FRIENDMOJI = "should_display_friend_moji"
        const val ARGUMENT_SHOULD_DISPLAY_TOOLBAR = "should_display_toolbar"
        const val ARGUMENT_SHOULD_DISPLAY_SUGGESTIONS = "should_display_suggestions"
        const val ARGUMENT_FRIEND_FACE = "friend_face"
        const val ARGUMENT_OPERATION_MODE = "operation_mode"
        const val ARGUMENT_POSITION_IN_VIEW_PAGER = "position_in_view_pager"
        const val ARGUMENT_FACE = "face"

        /**
         * Sent as resultCode in the parent's onActivityResult together with parentRequestCode. The
         * parent tells the actions apart by these values.
         */
        const val RESULT_CODE_FACEPICKER = 3
        const val RESULT_CODE_DISMISS = 4
        const val RESULT_CODE_DISPLAY_SUGGESTION = 5
        const val RESULT_CODE_DISPLAY_SUGGESTION_PAIRED_STICKERS = 6

        const val EXTRA_HASHTAG = "hashtag"
        const val EXTRA_SHOULD_DISPLAY_MEMOJI = "should_display_memoji"
        const val EXTRA_FACE_FRIEND = "face_friend"
        const val EXTRA_FACE = "face"
        const val EXTRA_EMOJI_PACK_NAME = "emoji_pack_name"

        /**
         * Factory method for creating new instance of the fragment for
         * displaying stickers depend on all [Face] objects and only one [Hashtag] object.
         */
        fun newInstance(
            emojisInRow: Int,
            hashtag: Hashtag,
            shouldDisplayMemoji: Boolean,
            shouldDisplayFriendmoji: Boolean,
            shouldDisplaySuggestions: Boolean,
            positionInViewPager: Int = 0
        ): EmojisGridFragment {
            // This overload always uses SHARE mode. It stores no toolbar flag, so onCreate reads
            // false and the toolbar stays hidden.
            val fragment = EmojisGridFragment()
            val args = Bundle().apply {
                putInt(ARGUMENT_EMOJIS_IN_ROW, emojisInRow)
                putParcelable(ARGUMENT_HASHTAG, hashtag)
                putBoolean(ARGUMENT_SHOULD_DISPLAY_MEMOJI, shouldDisplayMemoji)
                putBoolean(ARGUMENT_SHOULD_DISPLAY_FRIENDMOJI, shouldDisplayFriendmoji)
                putInt(ARGUMENT_POSITION_IN_VIEW_PAGER, positionInViewPager)
                putBoolean(ARGUMENT_SHOULD_DISPLAY_SUGGESTIONS, shouldDisplaySuggestions)
                putSerializable(ARGUMENT_OPERATION_MODE, StickerClickOperationMode.SHARE)
            }
            fragment.arguments = args
            return fragment
        }

        /**
         * Factory method for creating new instance of the fragment for
         * displaying stickers of the friend paired with [Face]
         */
        fun newInstance(
            emojisInRow: Int,
            hashtag: Hashtag?,
            shouldDisplayToolbar: Boolean,
            shouldDisplaySuggestions: Boolean,
            friendFace: Face,
            operationMode: StickerClickOperationMode = StickerClickOperationMode.SHARE
        ): EmojisGridFragment {
            // Forces friend stickers on and memoji off. The hashtag is stored only when non-null,
            // and no view pager position is stored.
            val fragment = EmojisGridFragment()
            val args = Bundle().apply {
                putInt(ARGUMENT_EMOJIS_IN_ROW, emojisInRow)
                putBoolean(ARGUMENT_SHOULD_DISPLAY_MEMOJI, false)
                putBoolean(ARGUMENT_SHOULD_DISPLAY_FRIENDMOJI, true)
                putBoolean(ARGUMENT_SHOULD_DISPLAY_TOOLBAR, shouldDisplayToolbar)
                putBoolean(ARGUMENT_SHOULD_DISPLAY_SUGGESTIONS, shouldDisplaySuggestions)
                hashtag?.let { putParcelable(ARGUMENT_HASHTAG, it) }
                putParcelable(ARGUMENT_FRIEND_FACE, friendFace)
                putSerializable(ARGUMENT_OPERATION_MODE, operationMode)
            }
            fragment.arguments = args
            return fragment
        }

        /**
         * Factory method for createing new instance of the fragment for displaying
         * stickers of user's myself paied with [Face]
         */
        fun newInstanceWithFaceAndHashtag(face: Face, hashtag: Hashtag? = null): EmojisGridFragment {
            val fragment = EmojisGridFragment()
            val args = Bundle().apply {
                // Fixed at 3 stickers per row. The toolbar is shown only when no hashtag is given:
                // a null hashtag gives true, and any hashtag gives false.
                putInt(ARGUMENT_EMOJIS_IN_ROW, 3)
                putBoolean(ARGUMENT_SHOULD_DISPLAY_TOOLBAR, hashtag == null)
                putBoolean(ARGUMENT_SHOULD_DISPLAY_SUGGESTIONS, false)
                putBoolean(ARGUMENT_SHOULD_DISPLAY_MEMOJI, true)
                putBoolean(ARGUMENT_SHOULD_DISPLAY_FRIENDMOJI, false)
                putParcelable(ARGUMENT_FACE, face)
                hashtag?.let { putParcelable(ARGUMENT_HASHTAG, it) }
                putSerializable(ARGUMENT_OPERATION_MODE, StickerClickOperationMode.SHARE)
            }
            fragment.arguments = args
            return fragment
        }
    }
}
