/*
 * Shows a grid of share options for one sticker and hands each user action to ShareViewModel,
 * which is built from this fragment's arguments. One of the three newInstance factories fills
 * those arguments, and the view model is created lazily on first use, so the arguments must be set
 * before the view exists. The fragment feeds the adapter from the view model's live sticker and
 * item lists. It reacts to channel events by showing a toast or an error dialog, or by sending a
 * result code to the parent fragment through onActivityResult with parentRequestCode. Closing or
 * pressing back reports a cancel result.
 */
package com.velralia.app.fragments.main.share

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.velralia.app.R
import com.velralia.app.adapters.ShareStickerAdapter
import com.velralia.core.data.repository.EmotionsRepository
import com.velralia.core.ProfileStorage
import com.velralia.core.coroutines.forEach
import com.velralia.core.data.ShareItem
import com.velralia.core.data.Sticker
import com.velralia.core.fragments.MirrorFragment
import com.velralia.mira.MiraCategorySource
import com.velralia.mira.MiraStickerSource

import org.kodein.di.KodeinAware
import org.kodein.di.android.x.kodein
import org.kodein.di.generic.instance

class ShareFragment : MirrorFragment(), KodeinAware {

    companion object {
        /**
         * Number of grid columns; it is also the span given to the first two full-width rows.
         */
        private const val ITEMS_IN_ROW = 4

        /**
         * Key under which cancel puts the current sticker into the result Intent.
         */
        const val EXTRA_STICKER =
            "sticker"

        /**
         * Argument keys for the Bundle built by newInstance; the whole Bundle is passed to
         * ShareViewModel.Factory.
         */
        const val ARGUMENT_STICKER =
            "com.velralia.core.StickerShareArguments.STICKER"

        const val ARGUMENT_SECTION =
            "com.velralia.core.StickerShareArguments.SECTION"

        const val ARGUMENT_POSITION_IN_SECTION =
            "com.velralia.core.StickerShareArguments.POSITION_IN_SECTION"

        const val ARGUMENT_SHARE_SOURCE =
            "com.velralia.core.StickerShareArguments.SHARE_SOURCE"

        const val ARGUMENT_STICKER_PACK_NAME =
            "com.velralia.core.StickerShareArguments.STICKER_PACK_NAME"

        const val ARGUMENT_CATEGORY_SOURCE =
            "com.velralia.core.StickerShareArguments.CATEGORY_SOURCE"

        const val ARGUMENT_CATEGORY_ID =
            "com.velralia.core.StickerShareArguments.CATEGORY_ID"

        const val ARGUMENT_CUSTOM_TEXT =
                "custom_text"

        const val RESULT_CODE_SHARED = 1
        /**
         * Sent by cancel; DismissEvent instead supplies its own result code.
         */
        const val RESULT_CODE_CANCELLED = 2
        /**
         * Sent to the parent when the view model emits GenerateActionUnitsEvent.
         */
        const val RESULT_CODE_ACTION_UNITS = 3

        /**
         * Full factory: sticker, section, position and share source are always stored, and so is
         * categorySource, even when it is null.
         */
        fun newInstance(
            sticker: Sticker,
            section: Int,
            positionInSection: Int,
            shareSource: MiraStickerSource,
            stickerPackName: String?,
            categorySource: MiraCategorySource?,
            categoryId: String?
        ): ShareFragment {
            val fragment = ShareFragment()

            fragment.arguments =
                Bundle().apply {
                    putParcelable(
                        ARGUMENT_STICKER,
                        sticker
                    )
                    putInt(
                        ARGUMENT_SECTION,
                        section
                    )
                    putInt(
                        ARGUMENT_POSITION_IN_SECTION,
                        positionInSection
                    )
                    putSerializable(
                        ARGUMENT_SHARE_SOURCE,
                        shareSource
                    )

                    // A null pack name leaves the key out of the Bundle entirely, rather than
                    // storing a null value.
                    stickerPackName?.let {
                        putString(
                            ARGUMENT_STICKER_PACK_NAME,
                            it
                        )
                    }

                    // Unlike the two strings, a null category source is still written, so the key
                    // exists with a null value.
                    putSerializable(
                        ARGUMENT_CATEGORY_SOURCE,
                        categorySource
                    )

                    categoryId?.let {
                        putString(
                            ARGUMENT_CATEGORY_ID,
                            it
                        )
                    }
                }

            return fragment
        }

        /**
         * Minimal factory: only the sticker and share source are stored, so the section, position,
         * pack name, category and custom text keys are all absent.
         */
        fun newInstance(sticker: Sticker, shareSource: MiraStickerSource): ShareFragment {
            val fragment = ShareFragment()

            fragment.arguments =
                Bundle().apply {
                    putParcelable(
                        ARGUMENT_STICKER,
                        sticker
                    )

                    putSerializable(
                        ARGUMENT_SHARE_SOURCE,
                        shareSource
                    )
                }

            return fragment
        }


        /**
         * Custom-text factory; the share source is fixed to STICKER_CONSTRUCTOR rather than taken
         * from the caller.
         */
        fun newInstance(sticker: Sticker, customText: String): ShareFragment {
            val fragment = ShareFragment()

            fragment.arguments =
                Bundle().apply {
                    putParcelable(
                        ARGUMENT_STICKER,
                        sticker
                    )

                    putSerializable(
                        ARGUMENT_SHARE_SOURCE,
                        MiraStickerSource.STICKER_CONSTRUCTOR
                    )

                    putString(
                        ARGUMENT_CUSTOM_TEXT,
                        customText
                    )
                }

            return fragment
        }
    }

    override val kodein by kodein()

    private val profileStorage by instance<ProfileStorage>()

    private val repositoryEmotions by instance<EmotionsRepository>()

    /**
     * Built on first access; requireArguments throws if the fragment was created without
     * arguments, so instances should come from newInstance.
     */
    private val viewModel: ShareViewModel by lazy {
        ViewModelProviders.of(this, ShareViewModel.Factory(kodein, requireArguments())).get(ShareViewModel::class.java)
    }

    /**
     * Assigned in onViewCreated; touching it earlier throws.
     */
    private lateinit var recyclerViewAdapter: ShareStickerAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_share, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The view model is told about the new view before the listeners and observers below are
        // set up.
        viewModel.onViewCreated(requireActivity())


        view.findViewById<View>(R.id.fragment_share_close_image).setOnClickListener {
            cancel()
        }

        val layoutManager = GridLayoutManager(requireContext(), ITEMS_IN_ROW, RecyclerView.VERTICAL, false)

        // The first two items take a whole row each
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            // With 4 columns, positions 0 and 1 each fill a whole row, and from position 2 on each
            // item takes one cell, so positions 2 to 5 share the third row.
            override fun getSpanSize(position: Int): Int {
                return when (position) {
                    0, 1 -> ITEMS_IN_ROW
                    else -> 1
                }
            }
        }

        val shareItemsRecyclerView = view.findViewById<RecyclerView>(R.id.fragment_share_recycler_view)
        shareItemsRecyclerView.layoutManager = layoutManager
        shareItemsRecyclerView.addItemDecoration(ShareStickerAdapter.RecyclerViewItemDecoration(0))

        val recyclerViewListener = object : ShareStickerAdapter.Listener {
            override fun onCameraClicked() {
                viewModel.onCameraClicked()
            }

            override fun onItemClick(shareItem: ShareItem, itemPosition: Int) {
                viewModel.shareSticker(requireActivity(), shareItem, itemPosition)
            }

            override fun onEmotionItemClicked(emotion: EmotionsRepository.Emotion?) {
                // Choosing NEUTRAL clears the emotion by passing null; any other emotion is turned
                // into a name that depends on the profile's current face style.
                if (emotion == EmotionsRepository.Emotion.NEUTRAL){
                    viewModel.onEmotionSelected(null)
                } else {
                    viewModel.onEmotionSelected(repositoryEmotions.getEmotionNameForStyle(
                        // Emotion views always pass a non-null emotion.
                        emotion!!,
                        profileStorage.faceStyle,
                    ))
                }
            }

        }

        // The adapter starts with the view model's current sticker, and the observers below keep
        // it up to date.
        recyclerViewAdapter = ShareStickerAdapter(viewModel.sticker, recyclerViewListener)
        shareItemsRecyclerView.adapter = recyclerViewAdapter

        // The owner lambda returns the view's lifecycle, so updates stop when the view is
        // destroyed, even if the fragment itself lives on.
        viewModel.stickerLive.observe({ viewLifecycleOwner.lifecycle }, recyclerViewAdapter::setSticker)

        viewModel.shareItemsLive.observe({ viewLifecycleOwner.lifecycle }, recyclerViewAdapter::setItems)


        // Events are handled against the view lifecycle, so any UI work such as toasts and dialogs
        // happens only while the view exists.
        viewModel.receiveEventChannel.forEach(viewLifecycleOwner) { event ->
            when (event) {
                is ShareViewModel.DismissEvent -> {
                    // With no parent fragment the result is dropped, because every report goes
                    // only to parentFragment.
                    parentFragment?.onActivityResult(
                        parentRequestCode,
                        event.resultCode,
                        null
                    )
                }

                is ShareViewModel.ShowStickerSavedToastEvent -> {
                    Toast.makeText(requireContext(), R.string.sticker_share_sticker_saved, Toast.LENGTH_SHORT).show()
                }

                is ShareViewModel.ShowErrorMessageEvent -> {
                    showErrorDialog(event.errorMessage)
                }

                is ShareViewModel.GenerateActionUnitsEvent -> {
                    parentFragment?.onActivityResult(parentRequestCode, RESULT_CODE_ACTION_UNITS, null)
                }
            }
        }
    }

    /**
     * Always returns true, so back presses are consumed here and turned into a cancel result for
     * the parent.
     */
    override fun onBackPressed(): Boolean {
        cancel()

        return true
    }

    private fun cancel() {
        // Once something has been shared in this session the parent gets no data; otherwise it
        // gets an Intent carrying the view model's current sticker under EXTRA_STICKER.
        val data = when {
            viewModel.isSharedDuringSession -> {
                null
            }

            else -> {
                Intent().apply {
                    putExtra(
                        EXTRA_STICKER,
                        viewModel.sticker
                    )
                }
            }
        }

        parentFragment?.onActivityResult(parentRequestCode, RESULT_CODE_CANCELLED, data)
    }
}
