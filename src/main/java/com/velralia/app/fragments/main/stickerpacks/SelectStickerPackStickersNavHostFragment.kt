/*
 * Hosts a nested navigation graph for the sticker-choosing step of sticker pack creation, with a
 * toolbar, the pack name and a strip of friend faces around it. View models come from four owners:
 * this fragment, the enclosing CreateStickerpackNavHostFragment, the direct parent fragment, and
 * the child nav host fragment. A tapped friend face goes into the friends view model, and its
 * friendFaceLive observer then moves the nested controller to the friend sticker destination,
 * passing the face under the "face" key. Destination changes flow back into the view model to
 * toggle the selected-face indicator. The lazy view models are first read during view creation,
 * after the fragment is attached and the child nav host exists.
 */
package com.velralia.app.fragments.main.stickerpacks

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.findNavController
import com.velralia.app.R
import com.velralia.app.databinding.FragmentNavHostSelectStickerPackStickersBinding
import com.velralia.app.fragments.main.EmojisNavigationViewModel
import com.velralia.app.fragments.main.FaceMyselfViewModel
import com.velralia.app.views.export_stickers.CreateStickerPackFriendsListView
import com.velralia.core.MirrorOptional
import com.velralia.core.data.Face
import com.velralia.core.fragments.MirrorFragment
import com.velralia.core.glide.GlideApp
import com.velralia.core.kodein.KodeinViewModelFactory
import com.velralia.mira.Mira
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.x.closestKodein
import org.kodein.di.generic.instance

class SelectStickerPackStickersNavHostFragment : MirrorFragment(), KodeinAware {
    override val kodein: Kodein by closestKodein()

    /**
     * Throws on first access if no ancestor is a CreateStickerpackNavHostFragment, so this
     * fragment only works nested inside that flow.
     */
    private val createStickerPackNavHostFragment: Fragment by lazy {
        findParentFragment(CreateStickerpackNavHostFragment::class.java)!!
    }

    /**
     * Looked up in the child fragment manager, so it only resolves once the inflated layout has
     * attached the nav host; the view models scoped to it are first read in onViewCreated.
     */
    private val navigationFragment: Fragment by lazy {
        childFragmentManager.findFragmentById(R.id.fragmentNavHostSelectStickerPackStickers)!!
    }

    private val mira: Mira by instance()
    private lateinit var dataBinding: FragmentNavHostSelectStickerPackStickersBinding
    private val viewModelFriendsFaces: CreateStickerPackFriendsViewModel by lazy {
        ViewModelProviders.of(this, KodeinViewModelFactory(kodein))
            .get(CreateStickerPackFriendsViewModel::class.java)
    }
    /**
     * Scoped to the ancestor rather than to this fragment, so any fragment asking with that same
     * owner gets this instance and its pack state.
     */
    private val viewModelCreateStickerPack: CreateStickerPackViewModel by lazy {
        ViewModelProviders.of(createStickerPackNavHostFragment, KodeinViewModelFactory(kodein))
            .get(CreateStickerPackViewModel::class.java)
    }
    private val viewModelFaceMyself: FaceMyselfViewModel by lazy {
        ViewModelProviders.of(this, KodeinViewModelFactory(kodein))
            .get(FaceMyselfViewModel::class.java)
    }
    private val viewModel: SelectStickerPackStickersNavHostViewModel by lazy {
        ViewModelProviders.of(this, KodeinViewModelFactory(kodein))
            .get(SelectStickerPackStickersNavHostViewModel::class.java)
    }
    /**
     * Scoped to the direct parent, which must exist or the force unwrap throws.
     */
    private val viewModelNavigation: SelectStickerPackStickersNavHostNavigationViewModel by lazy {
        ViewModelProviders.of(this.parentFragment!!, KodeinViewModelFactory(kodein))
            .get(SelectStickerPackStickersNavHostNavigationViewModel::class.java)
    }
    /**
     * Scoped to the child nav host fragment; its pop events are observed below to pop the nested
     * back stack.
     */
    private val viewModelSelectStickerPackStickersWithFriendNavigation: SelectStickerPackStickersWithFriendNavigationViewModel by lazy {
        ViewModelProviders.of(this.navigationFragment, KodeinViewModelFactory(kodein))
            .get(SelectStickerPackStickersWithFriendNavigationViewModel::class.java)
    }
    private val viewModelEmojisNavigation: EmojisNavigationViewModel by lazy {
        ViewModelProviders.of(this.navigationFragment, KodeinViewModelFactory(kodein))
            .get(EmojisNavigationViewModel::class.java)
    }

    private lateinit var navController: NavController

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        dataBinding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_nav_host_select_sticker_pack_stickers,
            container,
            false
        )
        // Ties bound LiveData expressions to the view lifecycle, so they stop updating once the
        // view is destroyed.
        dataBinding.setLifecycleOwner(viewLifecycleOwner)
        dataBinding.viewModel = viewModel
        dataBinding.viewModelCreateStickerPack = viewModelCreateStickerPack

        val view = dataBinding.root.findViewById<View>(R.id.fragmentNavHostSelectStickerPackStickers)
        navController = view.findNavController()
        // Only these two destinations set the flag; any other destination leaves its last value in
        // place.
        navController.addOnDestinationChangedListener(object : NavController.OnDestinationChangedListener {
            override fun onDestinationChanged(controller: NavController, destination: NavDestination, arguments: Bundle?) {
                when (destination.id) {
                    R.id.emojisFragment -> viewModel.shouldDisplaySelectedFaceIndicator = false
                    R.id.selectStickerPackStickersWithFriendFragment -> viewModel.shouldDisplaySelectedFaceIndicator = true
                }
            }
        })

        dataBinding.stickerPackName.setOnClickListener(object : View.OnClickListener {
            override fun onClick(clickedView: View?) {
                viewModelCreateStickerPack.editStickerPackName()
            }
        })

        return dataBinding.root.rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        dataBinding.stickerPackToolbar.apply {
            setNavigationIcon(R.drawable.ic_back)
            setNavigationOnClickListener(object : View.OnClickListener {
                override fun onClick(clickedView: View?) {
                    viewModelCreateStickerPack.cancelCreateStickerPack()
                }
            })
        }

        dataBinding.layoutContainerImageMyself.setOnClickListener(object : View.OnClickListener {
            override fun onClick(clickedView: View?) {
                viewModelCreateStickerPack.openFacepicker()
            }
        })

        viewModel.stickerPackNameLive.observe(this.viewLifecycleOwner, object : Observer<String> {
            override fun onChanged(name: String) {
                dataBinding.stickerPackName.setName(name)
            }
        })

        viewModelFriendsFaces.friendFacesLive.observe(this.viewLifecycleOwner, object : Observer<List<Face>> {
            override fun onChanged(faces: List<Face>) {
                // An empty list hides the strip entirely; for example, zero faces gives GONE and
                // three faces gives VISIBLE.
                dataBinding.friendFacesList.visibility = if (faces.size > 0) View.VISIBLE else View.GONE
                dataBinding.friendFacesList.setFaces(faces)
            }
        })

        viewModelFaceMyself.liveDataFaceMyself.observe(viewLifecycleOwner, object: Observer<Face>{
            override fun onChanged(face: Face) {
                GlideApp
                    .with(this@SelectStickerPackStickersNavHostFragment)
                    .load(face.iconUrl)
                    .dontAnimate()
                    .into(dataBinding.imageViewFaceMyself)

                // Each emission of the user's own face also makes it the selected face in the
                // friends view model, after its icon is loaded.
                viewModelFriendsFaces.selectMyselfFace(face)
            }
        })

        dataBinding.friendFacesList.setListener(object : CreateStickerPackFriendsListView.Listener {
            override fun onFaceClicked(face: Face) {
                // Only logs and selects here; navigation happens later, when friendFaceLive emits.
                mira.logEventStickerPackFriendFaceTapped(face.id)

                viewModelFriendsFaces.selectFriendFace(face)
            }
        })

        viewModelFriendsFaces.friendFaceLive.observe(this.viewLifecycleOwner, object : Observer<MirrorOptional<Face>> {
            override fun onChanged(faceOptional: MirrorOptional<Face>) {
                // An empty optional is ignored, so clearing the selection does not navigate.
                faceOptional.value?.let { this@SelectStickerPackStickersNavHostFragment.onFriendFaceSelected(it) }
            }
        })

        // The emitted Boolean is ignored; any emission, even false, forwards a search request to
        // the parent-scoped navigation view model.
        viewModelEmojisNavigation.navigateToSearchLive.observe(this.viewLifecycleOwner, object : Observer<Boolean> {
            override fun onChanged(navigate: Boolean) {
                viewModelNavigation.navigateToSearch()
            }
        })

        // As with search, the value is ignored and every emission pops the nested stack once.
        viewModelSelectStickerPackStickersWithFriendNavigation.popBackStackLive.observe(this.viewLifecycleOwner, object : Observer<Boolean> {
            override fun onChanged(popBackStack: Boolean) {
                navController.popBackStack()
            }
        })

        viewModel.selectedFriendmojisCountLive.observe(this.viewLifecycleOwner, object: Observer<Int>{
            override fun onChanged(selectedFriendmojisCount: Int) {
                dataBinding.friendFacesList.setSelectedStickersCount(selectedFriendmojisCount)
            }
        })

        viewModel.shouldDisplaySelectedFaceIndicatorLive.observe(this.viewLifecycleOwner, object : Observer<Boolean> {
            override fun onChanged(shouldDisplay: Boolean) {
                dataBinding.friendFacesList.setShouldDisplaySelectedFaceIndicator(shouldDisplay)
            }
        })
    }

    /**
     * Back first walks up the nested graph, and only when it has nothing left to pop does the
     * inherited handling run.
     */
    override fun onBackPressed(): Boolean {
        return if (navController.navigateUp()) {
            true
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Routes the selected face into the nested graph. From emojisFragment it moves to the friend
     * sticker destination. From that destination it uses the self action to reopen it with the new
     * face. For example, tapping face B while face A's stickers are shown reopens the destination
     * with B in the arguments.
     */
    private fun onFriendFaceSelected(face: Face) {
        val args = Bundle()
        args.putParcelable("face", face)

        // Null when no destination is current; then neither branch matches and nothing navigates.
        val destinationId = navController.currentDestination?.id
        when (destinationId) {
            R.id.selectStickerPackStickersWithFriendFragment -> {
                navController.navigate(
                    R.id.action_selectStickerPackStickersWithFriendFragment_self,
                    args
                )
            }
            R.id.emojisFragment -> {
                navController.navigate(
                    R.id.action_emojisFragment_to_selectStickerPackStickersWithFriendFragment,
                    args
                )
            }
        }

        // Runs whatever the destination, so the strip marks the face as active even when no
        // navigation took place.
        dataBinding.friendFacesList.setActiveFace(face)
    }
}
