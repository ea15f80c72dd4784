/*
 * Shows a sticker grid for one face in selection mode, with a back button. The face comes from the
 * fragment arguments and is handed to an embedded EmojisGridFragment that fills the layout's grid
 * container. The back button asks a navigation view model to pop the back stack. That view model
 * is shared through the parent fragment, so this fragment must be hosted inside another fragment.
 */
package com.velralia.app.fragments.main.stickerpacks

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProviders
import com.velralia.app.R
import com.velralia.app.fragments.main.EmojisGridFragment
import com.velralia.core.StickerClickOperationMode
import com.velralia.core.data.Face
import com.velralia.core.fragments.MirrorFragment
import com.velralia.core.kodein.KodeinViewModelFactory
import com.velralia.feature.stickerpacks.SelectStickerPackStickersWithFriendNavigationViewModel
import org.kodein.di.KodeinAware
import org.kodein.di.android.x.kodein

class SelectStickerPackStickersWithFriendFragment : MirrorFragment(), KodeinAware {

    companion object {

        const val ARGUMENT_FACE = "face"
    }

    override val kodein by kodein()

    /**
     * Scoped to the parent fragment so siblings share one navigation view model; resolved lazily,
     * so it is only created on the first back click.
     */
    private val viewModelNavigation by lazy {
        ViewModelProviders.of(parentFragment!!, KodeinViewModelFactory(kodein))[SelectStickerPackStickersWithFriendNavigationViewModel::class.java]
    }

    /**
     * The face is required; a missing or null argument fails on first access rather than at
     * creation.
     */
    private val face by lazy {
        requireArguments().getParcelable<Face>(ARGUMENT_FACE)!!
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_select_sticker_pack_stickers_with_friend, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val fragment = EmojisGridFragment.newInstance(
            4,
            null,
            false,
            false,
            face,
            StickerClickOperationMode.SELECT
        )

        // Replace swaps out any grid already in the container, so a view rebuilt after restore
        // still holds a single grid.
        childFragmentManager
            .beginTransaction()
            .replace(R.id.fragmentEmojisGrid, fragment)
            .commit()

        view.findViewById<View>(R.id.backButtonContainer).setOnClickListener {
            viewModelNavigation.popBackStack()
        }
    }
}
