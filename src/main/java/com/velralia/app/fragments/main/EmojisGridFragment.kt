/*
 * Shows a grid of stickers for one hashtag or face, with an optional back toolbar, a row of
 * suggested hashtags and a placeholder when nothing matches, and hands user actions to its parent
 * fragment instead of acting on them itself. A companion factory packs the setup into the
 * arguments Bundle, and onCreate and the lazy fields read it back. The Moxy presenter is built
 * from the same Bundle plus the operation mode. The presenter pushes data in through the setX
 * methods and asks for navigation through the navigateTo methods, each of which calls the parent's
 * onActivityResult with parentRequestCode, a RESULT_CODE_* value and an Intent of EXTRA_* values.
 * View models feed the selected ids, the user's own face icon and the subscription flag to the
 * views.
 */
package com.velralia.app.fragments.main

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.velralia.app.R
import com.velralia.app.adapters.HashtagsRecyclerViewAdapter
import com.velralia.app.views.main.emojis.EmojisView
import com.velralia.core.IntentUtils
import com.velralia.core.ProfileStorage
import com.velralia.core.StickerClickOperationMode
import com.velralia.core.coroutines.forEach
import com.velralia.core.data.Face
import com.velralia.core.data.Hashtag
import com.velralia.core.data.Sticker
import com.velralia.core.data.repository.mira
import com.velralia.core.extension.logEventMainScreenTapped
import com.velralia.core.fragments.MirrorFragment
import com.velralia.core.glide.GlideApp
import com.velralia.core.kodein.KodeinViewModelFactory
import com.velralia.core.stickerpacks.StickerPackConstructor
import com.velralia.mira.Mira
import com.velralia.mira.MiraStickerSource

import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter

import org.kodein.di.KodeinAware
import org.kodein.di.android.x.kodein
import org.kodein.di.generic.instance

/**
 * Implements EmojisGridMvpView so the presenter can drive it, and KodeinAware so the `by
 * instance()` fields resolve against the kodein property below.
 */
class EmojisGridFragment :
    MirrorFragment(),
    EmojisGridMvpView,
    KodeinAware
{
    //region Константы
    companion object {
        /**
         * Bundle keys read back by onCreate, the lazy fields and the presenter, which receives the
         * whole Bundle; ARGUMENT_EMOJIS_IN_ROW is private, so outside callers can set it only
         * through the factories.
         */
        private const val ARGUMENT_EMOJIS_IN_ROW = "emojis_in_row"

        const val ARGUMENT_HASHTAG = "hashtag"
        const val ARGUMENT_FACE = "face"
        const val ARGUMENT_FRIEND_FACE = "friend_face"
        const val ARGUMENT_SHOULD_DISPLAY_MEMOJI = "should_display_memoji"
        const val ARGUMENT_POSITION_IN_VIEW_PAGER = "position_in_view_pager"
        const val ARGUMENT_SHOULD_DISPLAY_SUGGESTIONS = "should_display_suggestions"
        const val ARGUMENT_OPERATION_MODE = "operation_mode"
        const val ARGUMENT_SHOULD_DISPLAY_FRIENDMOJI = "should_display_friend_moji"
        const val ARGUMENT_SHOULD_DISPLAY_TOOLBAR = "should_display_toolbar"

        /**
         * resultCode values passed to the parent fragment's onActivityResult; the parent can tell
         * the actions apart only by these numbers, so they have to stay distinct.
         */
        const val RESULT_CODE_SHARE = 1
        const val RESULT_CODE_RETAKE_PHOTO = 2
        const val RESULT_CODE_FACEPICKER = 3
        const val RESULT_CODE_DISMISS = 4
        const val RESULT_CODE_DISPLAY_SUGGESTION = 5
        const val RESULT_CODE_DISPLAY_SUGGESTION_PAIRED_STICKERS = 6
        const val RESULT_CODE_SEARCH = 7

        /**
         * Extra keys put into the Intents sent with those results; EXTRA_HASHTAG and
         * ARGUMENT_HASHTAG share a string but live in different containers.
         */
        const val EXTRA_STICKER = "sticker"
        const val EXTRA_SECTION = "section"
        const val EXTRA_POSITION_IN_SECTION = "position_in_section"
        const val EXTRA_HASHTAG = "hashtag"
        const val EXTRA_FACE = "face"
        const val EXTRA_POSITION_IN_VIEW_PAGER = "position_in_view_pager"
        const val EXTRA_SHOULD_DISPLAY_MEMOJI = "should_display_memoji"
        const val EXTRA_EMOJI_PACK_NAME = "emoji_pack_name"
        const val EXTRA_FACE_FRIEND = "face_friend"

        /**
         * Factory for a memoji or friendmoji grid in share mode. It never stores
         * ARGUMENT_SHOULD_DISPLAY_TOOLBAR, so onCreate reads false and the toolbar stays hidden.
         * Unlike the other two factories, it stores no face.
         */
        fun newInstance(
            emojisInRow: Int,
            hashtag: Hashtag,
            shouldDisplayMemoji: Boolean,
            shouldDisplayFriendmoji: Boolean,
            shouldDisplaySuggestions: Boolean,
            positionInViewPager: Int = 0
        ): EmojisGridFragment {
            val fragment = EmojisGridFragment()

            fragment.arguments = Bundle().apply {
                putInt(ARGUMENT_EMOJIS_IN_ROW, emojisInRow)
                putParcelable(ARGUMENT_HASHTAG, hashtag)
                putBoolean(ARGUMENT_SHOULD_DISPLAY_MEMOJI, shouldDisplayMemoji)
                putBoolean(ARGUMENT_SHOULD_DISPLAY_FRIENDMOJI, shouldDisplayFriendmoji)
                putInt(ARGUMENT_POSITION_IN_VIEW_PAGER, positionInViewPager)
                // показывать или нет sticker suggestions (с фейсами)
                putBoolean(ARGUMENT_SHOULD_DISPLAY_SUGGESTIONS, shouldDisplaySuggestions)
                // Режим работы фрагмента (отправка)
                putSerializable(ARGUMENT_OPERATION_MODE, StickerClickOperationMode.SHARE)
            }

            return fragment
        }

        /**
         * Factory for a friend-face grid: memoji is forced off, friendmoji is forced on and the
         * friend face is always stored. The caller picks the click mode, so passing SELECT makes
         * taps add stickers to the pack constructor instead of sharing them. The hashtag key is
         * left out entirely when hashtag is null.
         */
        fun newInstance(
            emojisInRow: Int,
            hashtag: Hashtag?,
            shouldDisplayToolbar: Boolean,
            shouldDisplaySuggestions: Boolean,
            friendFace: Face,
            mode: StickerClickOperationMode = StickerClickOperationMode.SHARE
        ): EmojisGridFragment {
            val fragment = EmojisGridFragment()

            fragment.arguments = Bundle().apply {
                putInt(ARGUMENT_EMOJIS_IN_ROW, emojisInRow)
                putBoolean(ARGUMENT_SHOULD_DISPLAY_MEMOJI, false)
                putBoolean(ARGUMENT_SHOULD_DISPLAY_FRIENDMOJI, true)
                putBoolean(ARGUMENT_SHOULD_DISPLAY_TOOLBAR, shouldDisplayToolbar)
                // показывать или нет sticker suggestions (с фейсами)
                putBoolean(ARGUMENT_SHOULD_DISPLAY_SUGGESTIONS, shouldDisplaySuggestions)
                if (hashtag != null) {
                    putParcelable(ARGUMENT_HASHTAG, hashtag)
                }
                // friendface!
                putParcelable(ARGUMENT_FRIEND_FACE, friendFace)
                putSerializable(ARGUMENT_OPERATION_MODE, mode)
            }

            return fragment
        }

        /**
         * Factory for the user's own face, with a fixed three-per-row layout and no suggestions.
         * The toolbar shows only when no hashtag is given: newInstanceWithFaceAndHashtag(face)
         * stores true, while newInstanceWithFaceAndHashtag(face, tag) stores false and also stores
         * the tag.
         */
        fun newInstanceWithFaceAndHashtag(
            face: Face,
            hashtag: Hashtag? = null
        ): EmojisGridFragment {
            val fragment = EmojisGridFragment()

            fragment.arguments = Bundle().apply {
                putInt(ARGUMENT_EMOJIS_IN_ROW, 3)
                putBoolean(ARGUMENT_SHOULD_DISPLAY_TOOLBAR, hashtag == null)
                putBoolean(ARGUMENT_SHOULD_DISPLAY_SUGGESTIONS, false)
                putBoolean(ARGUMENT_SHOULD_DISPLAY_MEMOJI, true)
                putBoolean(ARGUMENT_SHOULD_DISPLAY_FRIENDMOJI, false)
                putParcelable(ARGUMENT_FACE, face)
                if (hashtag != null) {
                    putParcelable(ARGUMENT_HASHTAG, hashtag)
                }
                // Режим работы фрагмента (отправка)
                putSerializable(ARGUMENT_OPERATION_MODE, StickerClickOperationMode.SHARE)
            }

            return fragment
        }

    }
    //endregion

    @InjectPresenter
    lateinit var presenter: EmojisGridMvpPresenter

    // Moxy calls this through the binder to create the presenter. It needs the arguments Bundle,
    // so the fragment must come from one of the factories, and it forces operationMode, which is
    // cast from that Bundle on first use.
    @ProvidePresenter
    fun providePresenter(): EmojisGridMvpPresenter {
        return EmojisGridMvpPresenter(requireContext(), requireArguments(), operationMode)
    }

    override val kodein by kodein()

    private val profileStorage: ProfileStorage by instance()
    private val stickerPackConstructor: StickerPackConstructor by instance()
    private val mira: Mira by instance()

    // Each view model is scoped to this fragment and built by a factory backed by the same kodein
    // container; lazy delays creation until the view code first touches it.
    private val viewModelFaceMyself by lazy { ViewModelProviders.of(this, KodeinViewModelFactory(kodein)).get(FaceMyselfViewModel::class.java) }
    private val viewModel by lazy { ViewModelProviders.of(this, KodeinViewModelFactory(kodein)).get(EmojisGridViewModel::class.java) }
    // Exists only in SELECT mode and is null in every other mode; the safe call in onViewCreated
    // then skips the selection observer.
    private val viewModelSelectedEmojis by lazy {
        if (operationMode == StickerClickOperationMode.SELECT) {
            ViewModelProviders.of(this, KodeinViewModelFactory(kodein)).get(SelectedEmojisViewModel::class.java)
        } else {
            null
        }
    }

    private lateinit var viewEmojis: EmojisView
    private val recyclerViewAdapterTags = HashtagsRecyclerViewAdapter()
    private lateinit var recyclerViewTags: RecyclerView
    private lateinit var noResultsView: LinearLayout
    private lateinit var imageViewNoResults: ImageView
    private lateinit var imageViewFaceMyself: ImageView
    // Set in onCreate and read in onViewCreated to show or hide the toolbar.
    private var shouldDisplayToolbar: Boolean = false
    private var shouldDisplaySectionHeaders: Boolean = false

    // The cast expects the key to be present; all three factories store a mode, so a fragment
    // built through them always has one.
    private val operationMode: StickerClickOperationMode by lazy {
        requireArguments().getSerializable(ARGUMENT_OPERATION_MODE) as StickerClickOperationMode
    }
    private val positionInViewPager by lazy {
        requireArguments().getInt(ARGUMENT_POSITION_IN_VIEW_PAGER)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // getBoolean yields false when the key is absent, as it is with the first factory; the
        // elvis only covers a missing Bundle.
        shouldDisplayToolbar = arguments?.getBoolean(ARGUMENT_SHOULD_DISPLAY_TOOLBAR) ?: false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_emojis_grid, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        imageViewFaceMyself = view.findViewById<ImageView>(R.id.imageViewFaceMyself)

        val toolbar = view.findViewById<Toolbar>(R.id.fragment_emojis_grid_toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_back)
        toolbar.visibility = if (shouldDisplayToolbar) View.VISIBLE else View.GONE
        // Back navigation pops nothing here; it asks the parent to close this grid with
        // RESULT_CODE_DISMISS and no data.
        toolbar.setNavigationOnClickListener {
            parentFragment?.let { parent ->
                parent.onActivityResult(parentRequestCode, RESULT_CODE_DISMISS, null)
            }
        }

        // Tapping the own-face area asks the parent to open the face picker, again with no data.
        view.findViewById<LinearLayout>(R.id.layoutContainerImageMyself).let { containerImageMyself ->
            containerImageMyself.setOnClickListener {
                parentFragment?.let { parent ->
                    parent.onActivityResult(parentRequestCode, RESULT_CODE_FACEPICKER, null)
                }
            }
        }

        recyclerViewTags = view.findViewById<RecyclerView>(R.id.fragment_emojis_grid_tags_view).also { recyclerView ->
            recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            recyclerView.adapter = recyclerViewAdapterTags

            recyclerView.addItemDecoration(HashtagsRecyclerViewAdapter.HashtagItemDecoration(requireContext()))
            // The first visibility follows only the presenter flag; setHashtags later also hides
            // the row when the list is empty.
            recyclerView.visibility = if (presenter.shouldDisplaySuggestions) View.VISIBLE else View.GONE

            // Hashtag taps are handed to the presenter rather than reported straight to the
            // parent.
            recyclerViewAdapterTags.listener = object : HashtagsRecyclerViewAdapter.Listener {
                override fun onHashtagClick(hashtag: Hashtag) {
                    presenter.navigateToHashtag(hashtag)
                }
            }
        }

        viewEmojis = view.findViewById<EmojisView>(R.id.fragment_emojis_grid_emojis_view).also {
            it.setShouldDisplaySectionHeaders(shouldDisplaySectionHeaders)
            // What a tap does depends on the mode fixed by the arguments. SHARE logs the tap and
            // sends the sticker to the parent as RESULT_CODE_SHARE. SELECT passes it to the pack
            // constructor with true.
            it.setListenerOnStickerClick { section, position, touchPosition, sticker ->
                when (operationMode) {
                    StickerClickOperationMode.SHARE -> {
                        // Логируем клик
                        sticker.let {
                            // The analytics source follows the sticker itself, not how the grid
                            // was set up: a friendmoji sticker is logged as FRIENDMOJI and
                            // anything else as MEMOJI.
                            val mode = if (it.emoji.isFriendmoji) MiraStickerSource.FRIENDMOJI 
                                       else MiraStickerSource.MEMOJI
                            mira.logEventMainScreenTapped(
                                it,
                                position,
                                mode,
                                profileStorage.faceStyle,
                                null,
                                null,
                                null,
                                viewModel.getPurchaseStatus().mira
                            )
                        }
                        // The intent carries section, position and touch point so the parent can
                        // locate the tapped cell; the long-click path builds the same intent.
                        val intent = IntentUtils.createClickIntent(section, position, touchPosition, sticker)
                        parentFragment?.let { parent ->
                            parent.onActivityResult(parentRequestCode, RESULT_CODE_SHARE, intent)
                        }
                    }
                    StickerClickOperationMode.SELECT -> {
                        stickerPackConstructor.selectSticker(sticker, true)
                    }
                    else -> {

                    }
                }
            }
            // A long tap ends the same way as a tap, with the same result code and intent; only
            // the analytics event and its fields differ.
            it.setListenerOnStickerLongClick { section, position, touchPosition, sticker ->
                when (operationMode) {
                    StickerClickOperationMode.SHARE -> {
                        // Логируем long click
                        mira.logEventMainScreenLongtapped(
                            sticker.emoji.emotion,
                            sticker.emoji.isFriendmoji,
                            position,
                            sticker.emoji.language,
                            section == 1
                        )
                        val intent = IntentUtils.createClickIntent(section, position, touchPosition, sticker)
                        parentFragment?.let { parent ->
                            parent.onActivityResult(parentRequestCode, RESULT_CODE_SHARE, intent)
                        }
                    }
                    StickerClickOperationMode.SELECT -> {
                        stickerPackConstructor.selectSticker(sticker, true)
                    }
                    else -> {

                    }
                }
            }
        }

        noResultsView = view.findViewById(R.id.fragment_emojis_grid_results_no_found)
        imageViewNoResults = view.findViewById(R.id.fragment_emojis_grid_no_results_emoji)

        // This LifecycleOwner wraps the view lifecycle, so these observers are removed when the
        // view is destroyed and do not pile up when the view is recreated while the fragment lives
        // on.
        viewModelSelectedEmojis?.selectedEmojiIdsLive?.observe(LifecycleOwner { viewLifecycleOwner.lifecycle }, Observer {
            viewEmojis.setSelectedStickerIds(it)
        })
        // Each face emitted reloads its icon into the own-face image, with Glide animations
        // switched off.
        viewModelFaceMyself.liveDataFaceMyself.observe(LifecycleOwner { viewLifecycleOwner.lifecycle }, Observer {
            GlideApp.with(this)
                .load(it.iconUrl)
                .dontAnimate()
                .into(imageViewFaceMyself)
        })

        // The premium flag is consumed with the view lifecycle handed to forEach, and every value
        // received updates the grid.
        viewModel
            .hasPremiumSubscriptionReceiveChannel
            .forEach(viewLifecycleOwner.lifecycle) {
                viewEmojis.setHasSubscription(it)
            }
    }

    override fun setStickersRecent(stickers: List<Sticker>) {
        viewEmojis.setStickersRecent(stickers)
    }

    override fun setStickersAll(stickers: List<Sticker>) {
        // An empty list swaps the grid for the no-results layout; the two visibilities are always
        // opposite.
        viewEmojis.visibility = if (stickers.size > 0) View.VISIBLE else View.GONE
        noResultsView.visibility = if (stickers.size > 0) View.GONE else View.VISIBLE
        viewEmojis.setStickersAll(stickers)
    }

    override fun setStickerForNoResultView(sticker: Sticker) {
        // Glide is given the Sticker object itself as the model, so this relies on a model loader
        // for Sticker being registered with GlideApp.
        GlideApp.with(this)
            .load(sticker)
            .dontAnimate()
            .into(imageViewNoResults)
    }

    override fun setHashtags(hashtags: List<Hashtag>) {
        // The row shows only when both conditions hold: five tags with suggestions off stay
        // hidden, and an empty list hides the row even with suggestions on.
        recyclerViewTags.visibility = if (hashtags.size > 0
            && presenter.shouldDisplaySuggestions) View.VISIBLE else View.GONE
        recyclerViewAdapterTags.setHashtags(hashtags)
    }

    override fun navigateToSuggestionWithFaceMyself(
        hashtag: Hashtag
    ) {
        // Own-face suggestion: the memoji flag is copied from the presenter, unlike
        // navigateToSuggestionWithFace, which always sends true.
        parentFragment?.let { parent ->
            parent.onActivityResult(
                parentRequestCode,
                RESULT_CODE_DISPLAY_SUGGESTION,
                Intent().apply {
                    putExtra(EXTRA_HASHTAG, hashtag)
                    putExtra(EXTRA_SHOULD_DISPLAY_MEMOJI, presenter.shouldDisplayMemoji)
                }
            )
        }
    }

    override fun navigateToSuggestionWithFriendFace(
            hashtag: Hashtag, face: Face?
    ) {
        // Friend-face suggestions use their own result code so the parent can open paired
        // stickers; no memoji flag is sent.
        parentFragment?.let { parent ->
            parent.onActivityResult(
                    parentRequestCode,
                    RESULT_CODE_DISPLAY_SUGGESTION_PAIRED_STICKERS,
                    Intent().apply {
                        putExtra(EXTRA_HASHTAG, hashtag)
                        putExtra(EXTRA_FACE_FRIEND, face)
                    }
            )
        }
    }

    override fun navigateToSuggestionWithFace(hashtag: Hashtag, face: Face?) {
        // Sends the given face with the hashtag under RESULT_CODE_DISPLAY_SUGGESTION and forces
        // the memoji flag to true.
        parentFragment?.let { parent ->
            parent.onActivityResult(
                parentRequestCode,
                RESULT_CODE_DISPLAY_SUGGESTION,
                Intent().apply {
                    putExtra(EXTRA_FACE, face)
                    putExtra(EXTRA_HASHTAG, hashtag)
                    putExtra(EXTRA_SHOULD_DISPLAY_MEMOJI, true)
                }
            )
        }
    }
}
