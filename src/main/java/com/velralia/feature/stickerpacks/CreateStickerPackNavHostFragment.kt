/*
 * Hosts the create-sticker-pack flow inside a nested navigation graph and turns view model events
 * into navigation or into results for the parent fragment. Pack view model events either move the
 * inner graph to the name editor or report dismiss or face-picker codes to the parent. The nav
 * host view model opens search, the search navigation view model pops it, and selection overflow
 * shows a snackbar. All navigation goes through navController, which is set in onViewCreated. Back
 * presses unwind the inner graph before falling back to the base class.
 */
package com.velralia.feature.stickerpacks

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import com.google.android.material.snackbar.Snackbar
import com.velralia.app.R
import com.velralia.app.fragments.main.SelectedEmojisViewModel
import com.velralia.app.fragments.main.search.StickerSearchNavigationViewModel
import com.velralia.core.coroutines.collectWhenResumed
import com.velralia.core.fragments.MirrorFragment
import com.velralia.core.kodein.KodeinViewModelFactory
import com.velralia.mira.Mira
import com.velralia.mira.MiraFacepickerSource
import org.kodein.di.KodeinAware
import org.kodein.di.android.x.kodein
import org.kodein.di.generic.instance

class CreateStickerPackNavHostFragment : MirrorFragment(), KodeinAware {

    companion object {
        fun newInstance() = CreateStickerPackNavHostFragment()

        /**
         * These result codes go to the parent fragment through onActivityResult, together with
         * parentRequestCode and null data.
         */
        const val RESULT_CODE_DISMISS = 1
        const val RESULT_CODE_FACEPICKER = 2
    }

    override val kodein by kodein()
    private val mira: Mira by instance()

    private val viewModelSelectedStickers by lazy {
        ViewModelProviders.of(this, KodeinViewModelFactory(kodein))
            .get(SelectedEmojisViewModel::class.java)
    }

    private val navigationFragment by lazy {
        // Throws when no child fragment has this id, for example when it is read before the layout
        // has been inflated.
        childFragmentManager.findFragmentById(R.id.fragmentNavHostCreateStickerPack)!!
    }

    private val viewModelCreateStickerPackNavHost by lazy {
        ViewModelProviders.of(this, KodeinViewModelFactory(kodein))
            .get(CreateStickerPackNavHostViewModel::class.java)
    }

    private val viewModelStickerSearchNavigation by lazy {
        // Scoped to the inner nav host fragment rather than this one, so this instance is tied to
        // that child's lifetime.
        ViewModelProviders.of(navigationFragment, KodeinViewModelFactory(kodein))
            .get(StickerSearchNavigationViewModel::class.java)
    }

    private val viewModelCreateStickerPack by lazy {
        ViewModelProviders.of(this, KodeinViewModelFactory(kodein))
            .get(CreateStickerPackViewModel::class.java)
    }

    private lateinit var navController: NavController

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Collected only while resumed, which comes after onViewCreated, so the lateinit
        // navController is already set when a handler runs.
        viewModelCreateStickerPack.eventsFlow.collectWhenResumed(lifecycle) {
            when (it) {
                is CreateStickerPackViewModel.NavigateBack -> {
                    parentFragment?.onActivityResult(parentRequestCode, RESULT_CODE_DISMISS, null)
                }
                is CreateStickerPackViewModel.EditStickerPackName -> {
                    navController.navigate(
                        R.id.action_selectStickerPackStickersNavHostFragment_to_stickerPackNameEditorFragment
                    )
                }
                is CreateStickerPackViewModel.ShowFacePickerDialog -> {
                    // The tap is logged before the parent is asked to open the face picker.
                    mira.logEventMainScreenFacePickerTapped(MiraFacepickerSource.CREATE_STICKERPACK)
                    parentFragment?.onActivityResult(parentRequestCode, RESULT_CODE_FACEPICKER, null)
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.fragment_nav_host_create_sticker_pack,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val mainLayout = view.findViewById<View>(R.id.fragmentNavHostCreateStickerPack)
        // Every observer below navigates through this controller, so it has to be assigned before
        // they are registered. The inner nav host's view isn't made yet: its controller is read from the fragment.
        navController = (navigationFragment as NavHostFragment).navController

        viewModelSelectedStickers.selectionOverflowLive.observe(viewLifecycleOwner, Observer {
            Snackbar.make(
                mainLayout,
                getString(R.string.create_sticker_pack_max_stickers_message),
                Snackbar.LENGTH_SHORT
            ).show()
        })

        // Every event from this flow opens search, and its payload is ignored.
        viewModelCreateStickerPackNavHost.eventsFlow.collectWhenResumed(viewLifecycleOwner) {
            navController.navigate(R.id.action_selectStickerPackStickersNavHostFragment_to_stickerSearchFragment)
        }

        viewModelStickerSearchNavigation.cancelSearchLive.observe(
            viewLifecycleOwner,
            Observer {
                // Cancelling search pops one entry off the inner back stack, returning to the
                // screen that opened it.
                navController.popBackStack()
            })
    }

    override fun onBackPressed(): Boolean {
        // navigateUp returns false at the inner graph's start destination, and only then does the
        // base class handle back.
        if (navController.navigateUp()) return true
        return super.onBackPressed()
    }

}
