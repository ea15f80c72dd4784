/*
 * Hosts an inner navigation graph for picking stickers per friend face within sticker pack
 * creation, and wires a toolbar, the user's own face, a friend faces list and a create button to
 * view models from three scopes. One view model belongs to this fragment, one to the parent
 * CreateStickerPackNavHostFragment and one to the inner nav host fragment. Clicks are forwarded to
 * the parent-scoped view model. Flows are collected against the view lifecycle and pushed into the
 * views. Selecting a friend face sends the inner graph to the friend sticker screen with that face
 * as its "face" argument.
 */
package com.velralia.feature.stickerpacks

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import com.velralia.app.widgets.FaceView
import com.velralia.core.coroutines.collectLatestWhenResumed
import com.velralia.core.coroutines.collectWhenResumed
import com.velralia.core.data.Face
import com.velralia.core.kodein.KodeinViewModelFactory
import com.velralia.core.fragments.MirrorFragment
import com.velralia.feature.stickerpacks.databinding.FragmentNavHostSelectStickerPackStickersBinding
import com.velralia.mira.Mira
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.collectLatest
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.generic.instance
import org.kodein.di.android.x.closestKodein

class SelectStickerPackStickersNavHostFragment : MirrorFragment(), KodeinAware {
	override val kodein by closestKodein()

	private val mira: Mira by instance()

	private lateinit var viewBinding: FragmentNavHostSelectStickerPackStickersBinding

	private lateinit var navController: NavController

	private val navigationFragment by lazy {
		// First read happens in onCreateView after the binding is inflated, so the lookup runs
		// against the child fragments present at that point; if none has this id, the !! throws.
		childFragmentManager.findFragmentById(R.id.fragmentNavHostSelectStickerPackStickers)!!
	}

	private val createStickerPackNavHostFragment by lazy {
		// Throws if this fragment is not nested under a CreateStickerPackNavHostFragment.
		findParentFragment(CreateStickerPackNavHostFragment::class.java)!!
	}

	private val viewModelFriendsFaces: CreateStickerPackFriendsViewModel by viewModels { KodeinViewModelFactory(kodein) }

	private val viewModelCreateStickerPack by lazy {
		// Keyed to the parent fragment's store, so this is the same instance any fragment
		// resolving it from that parent gets, not one private to this screen.
		ViewModelProvider(createStickerPackNavHostFragment, KodeinViewModelFactory(kodein))
			.get(CreateStickerPackViewModel::class.java)
	}

	private val viewModel: SelectStickerPackStickersNavHostViewModel by viewModels { KodeinViewModelFactory(kodein) }

	private val viewModelSelectStickerPackStickersWithFriendNavigation by lazy {
		// Keyed to the inner nav host fragment's store; its events drive the navigation collected
		// in onViewCreated.
		ViewModelProvider(navigationFragment, KodeinViewModelFactory(kodein))
			.get(SelectStickerPackStickersWithFriendNavigationViewModel::class.java)
	}

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View {
		viewBinding = FragmentNavHostSelectStickerPackStickersBinding.inflate(inflater, container, false)
			.also { viewBinding ->
				// The inner nav host's view isn't made yet: its controller is read from the fragment.
				(navigationFragment as NavHostFragment).navController
					.also { navController ->
						this.navController = navController
						// Only these two destinations toggle the indicator; any other destination
						// leaves its last value in place.
						navController.addOnDestinationChangedListener { _, destination, _ ->
							when {
								destination.id == R.id.selectStickerPackStickersWithFriendFragment -> viewModel.setShouldDisplaySelectedFaceIndicator(true)
								destination.id == R.id.emojisFragment -> viewModel.setShouldDisplaySelectedFaceIndicator(false)
							}
						}
					}

				viewBinding.stickerPackName.setOnClickListener {
					viewModelCreateStickerPack.editStickerPackName()
				}
			}

		return viewBinding.root
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		viewBinding.stickerPackToolbar.also { toolbar ->
			toolbar.setNavigationIcon(R.drawable.ic_back)
			toolbar.setNavigationOnClickListener {
				viewModelCreateStickerPack.cancelCreateStickerPack()
			}
		}

		viewBinding.faceView.listener = object : FaceView.Listener {
			override fun onFaceClicked() {
				viewModelCreateStickerPack.openFacepicker()
			}

			override fun onEditIconClicked() {}
		}

		viewBinding.buttonCreateStickerPack.setOnClickListener {
			viewModelCreateStickerPack.createStickerPack()
		}

		viewModel.createStickerPackButtonStateFlow.collectLatestWhenResumed(viewLifecycleOwner) { state ->
			viewBinding.buttonCreateStickerPack.also { buttonCreateStickerPack ->
				buttonCreateStickerPack.isEnabled = state.isEnabled
				buttonCreateStickerPack.setText(state.text)
				buttonCreateStickerPack.setTextColor(state.textColor)
			}
		}

		viewModel.stickerPackNameStateFlow.collectLatestWhenResumed(viewLifecycleOwner) { stickerPackName ->
			viewBinding.stickerPackName.setName(stickerPackName)
		}

		viewLifecycleOwner.lifecycleScope.launchWhenResumed {
			// Each list is handed to the shared creation view model before it is rendered; a newer
			// list cancels an unfinished block for the previous one.
			viewModelFriendsFaces.friendFacesFlow.collectLatest { friendFaces ->
				viewModelCreateStickerPack.setFriendFaces(friendFaces)

				viewBinding.friendFacesList.setFaces(friendFaces)
			}
		}

		// Own face is always styled as selected, without animation.
		viewBinding.faceView.setSelectedForStyle(true, false)

		viewLifecycleOwner.lifecycleScope.launchWhenResumed {
			viewModel.faceMyselfFlow.collect { face ->
				viewBinding.faceView.setFace(face, allowTransition = false)
			}
		}

		viewBinding.friendFacesList.listener = object : CreateStickerPackFriendsListView.Listener {
			override fun onFaceClicked(face: Face) {
				// The tap only logs and asks for selection; the list and navigation update when
				// the choice comes back through friendFaceSelectedFlow.
				mira.logEventStickerPackFriendFaceTapped(face.id)

				viewModelFriendsFaces.selectFriendFace(face)
			}
		}

		viewLifecycleOwner.lifecycleScope.launchWhenResumed {
			viewModelFriendsFaces.friendFaceSelectedFlow.collect { face ->
				// When the new face is selected we need to:
				// - Locate the face in the list of faces
				// - Select it
				viewBinding.friendFacesList.setActiveFace(face)

				// onFriendFaceSelected also calls setActiveFace, so the face is marked active both
				// before and after navigation.
				onFriendFaceSelected(face)
			}
		}

		viewLifecycleOwner.lifecycleScope.launchWhenResumed {
			viewModelSelectStickerPackStickersWithFriendNavigation.eventsFlow.collect { event ->
				@Suppress("RemoveRedundantQualifierName")
				when (event) {
					SelectStickerPackStickersWithFriendNavigationViewModel.Event.ShowSelectEmoji -> {
						// ShowSelectEmoji pushes the emoji screen; CloseSelectEmoji pops it with
						// navigateUp, returning to the friend sticker screen beneath.
						navController.navigate(R.id.action_selectStickerPackStickersWithFriendFragment_to_emojisFragment_PUSH)
					}

					SelectStickerPackStickersWithFriendNavigationViewModel.Event.CloseSelectEmoji -> {
						navController.navigateUp()
					}
				}
			}
		}

		viewModel.selectedFriendmojisCountStateFlow.collectWhenResumed(viewLifecycleOwner) { selectedFriendmojisCount ->
			viewBinding.friendFacesList.setSelectedStickersCount(selectedFriendmojisCount)
		}

		viewModel.shouldDisplaySelectedFaceIndicatorStateFlow.collectWhenResumed(viewLifecycleOwner) { shouldDisplay ->
			viewBinding.friendFacesList.setShouldDisplaySelectedFaceIndicator(shouldDisplay)
		}
	}

	override fun onBackPressed(): Boolean {
		// Back first pops the inner graph; only when navigateUp returns false does the base class
		// handle it.
		if (navController.navigateUp()) {
			return true
		}

		return super.onBackPressed()
	}

	private fun onFriendFaceSelected(face: Face) {
		val bundle = Bundle().apply {
			putParcelable("face", face)
		}

		// For example, with face F chosen on the emoji screen, the graph moves to the friend
		// sticker screen with F; on that screen, the self action enters it again with F as the new
		// argument. A null or other destination skips navigation but still marks F active.
		when (navController.currentDestination?.id) {
			R.id.selectStickerPackStickersWithFriendFragment -> {
				navController.navigate(R.id.action_selectStickerPackStickersWithFriendFragment_self, bundle)
			}

			R.id.emojisFragment -> {
				navController.navigate(R.id.action_emojisFragment_to_selectStickerPackStickersWithFriendFragment, bundle)
			}
		}

		viewBinding.friendFacesList.setActiveFace(face)
	}
}
