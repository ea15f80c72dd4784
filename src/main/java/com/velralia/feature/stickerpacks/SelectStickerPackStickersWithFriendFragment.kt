/*
 * Hosts a sticker grid in select mode for a given face and handles back navigation. The face comes
 * from the fragment arguments and is passed to an EmojisGridFragment that is placed as a child
 * fragment. The back button forwards to a navigation ViewModel owned by the parent fragment, so
 * the parent decides what popping the back stack means.
 */
package com.velralia.feature.stickerpacks

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.velralia.core.StickerClickOperationMode
import com.velralia.core.data.Face
import com.velralia.core.kodein.KodeinViewModelFactory
import com.velralia.core.fragments.MirrorFragment
import com.velralia.feature.emojisgrid.EmojisGridFragment
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.x.closestKodein

class SelectStickerPackStickersWithFriendFragment : MirrorFragment(), KodeinAware {
    override val kodein: Kodein by closestKodein()

    /**
     * The ViewModel is scoped to the parent fragment, so it is shared with that parent;
     * requireParentFragment throws if this fragment is not nested in another fragment.
     */
    private val viewModelNavigation: SelectStickerPackStickersWithFriendNavigationViewModel by lazy {
        ViewModelProvider(requireParentFragment(), KodeinViewModelFactory(kodein))
            .get(SelectStickerPackStickersWithFriendNavigationViewModel::class.java)
    }

    /**
     * requireNotNull throws on first access if the arguments have no Face under ARGUMENT_FACE, so
     * callers must always set it.
     */
    private val face: Face by lazy {
        requireNotNull(requireArguments().getParcelable<Face>(ARGUMENT_FACE))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_select_sticker_pack_stickers_with_friend, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val emojisGridFragment = EmojisGridFragment.newInstance(
            4,
            null,
            false,
            false,
            face,
            StickerClickOperationMode.SELECT
        )

        // The child is replaced, not added, so each time the view is recreated the grid is rebuilt
        // instead of stacking a second copy.
        childFragmentManager.beginTransaction()
            .replace(R.id.fragmentEmojisGrid, emojisGridFragment)
            .commit()

        view.findViewById<View>(R.id.backButtonContainer)
            .setOnClickListener {
                viewModelNavigation.popBackStack()
            }
    }

    companion object {
        const val ARGUMENT_FACE = "face"
    }
}
