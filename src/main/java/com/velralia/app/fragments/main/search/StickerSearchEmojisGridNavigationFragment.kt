/*
 * Shows a hashtag's search results as one emoji grid under a toolbar. The newInstance factories
 * pack the hashtag and options into arguments, and Moxy builds the presenter from them. On first
 * attach the presenter sets the title and calls one of the three navigate methods, each of which
 * puts an EmojisGridFragment into the child container. A toolbar back click goes through the
 * presenter to navigateBack, which pops this screen and reports a dismissal to the parent
 * fragment.
 */
package com.velralia.app.fragments.main.search

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import com.velralia.app.R
import com.velralia.app.fragments.main.EmojisGridFragment
import com.velralia.core.data.Face
import com.velralia.core.data.Hashtag
import com.velralia.core.fragments.MirrorContainerFragment
import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter

class StickerSearchEmojisGridNavigationFragment : MirrorContainerFragment(), StickerSearchEmojisGridNavigationMvpView {

    companion object {
        const val ARGUMENT_HASHTAG = "hashtag"
        const val ARGUMENT_SHOULD_DISPLAY_MEMOJI = "should_display_memoji"
        const val ARGUMENT_SHOULD_DISPLAY_FRIENDMOJI = "should_display_friendmoji"
        const val ARGUMENT_FRIEND_FACE_ID = "friend_face_id"
        const val ARGUMENT_FACE = "face"

        /**
         * Result code passed, with null data, to the parent fragment's onActivityResult when
         * navigateBack closes this screen.
         */
        const val RESULT_CODE_DISMISS = 4

        fun newInstance(hashtag: Hashtag) =
            StickerSearchEmojisGridNavigationFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(ARGUMENT_HASHTAG, hashtag)
                    putBoolean(ARGUMENT_SHOULD_DISPLAY_MEMOJI, true)
                    putBoolean(ARGUMENT_SHOULD_DISPLAY_FRIENDMOJI, true)
                }
            }

        fun newInstance(hashtag: Hashtag,
                        shouldDisplayMemoji: Boolean,
                        shouldDisplayFriendmoji: Boolean) =
            StickerSearchEmojisGridNavigationFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(ARGUMENT_HASHTAG, hashtag)
                    putBoolean(ARGUMENT_SHOULD_DISPLAY_MEMOJI, shouldDisplayMemoji)
                    putBoolean(ARGUMENT_SHOULD_DISPLAY_FRIENDMOJI, shouldDisplayFriendmoji)
                }
            }

        /**
         * No flags are stored here. The presenter would read them as true but never uses them for
         * these arguments, since a friend face sends it to navigateToPairedStickers.
         */
        fun newInstance(hashtag: Hashtag, friendFace: Face) =
            StickerSearchEmojisGridNavigationFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(ARGUMENT_HASHTAG, hashtag)
                    putParcelable(ARGUMENT_FRIEND_FACE_ID, friendFace)
                }
            }

        /**
         * The presenter checks this face before any friend face, so these arguments lead to
         * navigateToEmojisGrid(face, hashtag).
         */
        fun newInstance(face: Face, hashtag: Hashtag) =
            StickerSearchEmojisGridNavigationFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(ARGUMENT_FACE, face)
                    putParcelable(ARGUMENT_HASHTAG, hashtag)
                    putBoolean(ARGUMENT_SHOULD_DISPLAY_MEMOJI, true)
                    putBoolean(ARGUMENT_SHOULD_DISPLAY_FRIENDMOJI, false)
                }
            }
    }

    @InjectPresenter
    lateinit var presenter: StickerSearchEmojisGridNavigationMvpPresenter

    @ProvidePresenter
    fun providePresenter(): StickerSearchEmojisGridNavigationMvpPresenter {
        // requireArguments throws IllegalStateException if no arguments were set, so the fragment
        // must come from a newInstance factory; each one also stores the hashtag the presenter
        // requires.
        return StickerSearchEmojisGridNavigationMvpPresenter(requireArguments())
    }

    /**
     * Assigned in onCreateView, which must run before any title command reaches this view.
     */
    lateinit var toolbar: Toolbar

    override fun childFragmentContainerId(): Int {
        return R.id.fragment_navigation_sticker_search_emojis_grid_child_fragment_container
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view =
            inflater.inflate(R.layout.fragment_navigation_sticker_search_emojis_grid, null)

        toolbar = view.findViewById(R.id.fragment_navigation_sticker_search_emojis_grid_toolbar)
        // Back clicks go to the presenter, so the dismiss runs as a command through the view
        // state.
        toolbar.setNavigationOnClickListener {
            presenter.navigateBack()
        }

        return view
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results are relayed unchanged to the parent fragment; with no parent they are dropped.
        parentFragment?.onActivityResult(requestCode, resultCode, data)
    }

    override fun navigateToEmojisGrid(
        hashtag: Hashtag,
        shouldDisplayMemoji: Boolean,
        shouldDisplayFriendmoji: Boolean
    ) {
        val fragment = EmojisGridFragment.newInstance(
            3,
            hashtag = hashtag,
            shouldDisplayMemoji = shouldDisplayMemoji,
            shouldDisplayFriendmoji = shouldDisplayFriendmoji,
            shouldDisplaySuggestions = false
        )
        // The child gets the same parentRequestCode that navigateBack uses when reporting to the
        // parent.
        fragment.parentRequestCode = parentRequestCode

        // replace removes any grid already in the container, and with no addToBackStack the child
        // back stack gains no entry for it.
        childFragmentManager.beginTransaction()
            .replace(childFragmentContainerId(), fragment)
            .commit()
    }

    override fun navigateToPairedStickers(hashtag: Hashtag, friendFace: Face) {
        val fragment = EmojisGridFragment.newInstance(
            3,
            hashtag = hashtag,
            // The friend-face grid shows the stickers paired with that friend; the title is this
            // screen's toolbar.
            shouldDisplayToolbar = false,
            shouldDisplaySuggestions = false,
            friendFace = friendFace
        )
        fragment.parentRequestCode = parentRequestCode

        childFragmentManager.beginTransaction()
            .replace(childFragmentContainerId(), fragment)
            .commit()
    }

    override fun navigateToEmojisGrid(face: Face, hashtag: Hashtag) {
        val fragment =
            EmojisGridFragment.newInstanceWithFaceAndHashtag(face = face, hashtag = hashtag)
        fragment.parentRequestCode = parentRequestCode

        childFragmentManager.beginTransaction()
            .replace(childFragmentContainerId(), fragment)
            .commit()
    }

    override fun setToolbarTitle(title: String) {
        toolbar.title = title
    }

    override fun navigateBack() {
        // Popped synchronously from the manager holding this screen, so it is already off the back
        // stack before the parent is told below.
        fragmentManager?.popBackStackImmediate()

        parentFragment?.onActivityResult(parentRequestCode, RESULT_CODE_DISMISS, null)
    }
}
