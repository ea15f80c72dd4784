/*
 * Shows a two-tab sticker picker in a ViewPager2 and links the view model to a single adapter.
 * View model flows push face style, sticker data, premium state, friend faces and the selected
 * index into the adapter. Adapter events become view model calls. View model events become
 * back-stack pops or empty fragment results. The adapter lives as long as the fragment, but the
 * tab mediator is rebuilt with each view and released in onDestroyView.
 */
package com.velralia.app.feature.zazzle

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.velralia.core.kodein.KodeinViewModelFactory
import com.velralia.core.fragments.MirrorFragment
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.x.closestKodein
import kotlinx.coroutines.flow.collect

class ZazzleProductStickerSelectorFragment : MirrorFragment(), KodeinAware {
    companion object {
        /**
         * Both keys go out with an empty bundle, so the key alone tells a listener on the parent
         * fragment manager which screen to open.
         */
        const val REQUEST_KEY_NAVIGATE_TO_MONETIZATION_ONBOARDING = "com.velralia.app.feature.zazzle.ZazzleProductStickerSelectorFragment.REQUEST_KEY_NAVIGATE_TO_MONETIZATION_ONBOARDING"
        const val REQUEST_KEY_NAVIGATE_TO_CAMERA = "com.velralia.app.feature.zazzle.ZazzleProductStickerSelectorFragment.REQUEST_KEY_NAVIGATE_TO_CAMERA"

        fun newInstance(): ZazzleProductStickerSelectorFragment {
            return ZazzleProductStickerSelectorFragment()
        }
    }

    override val kodein: Kodein by closestKodein()

    private val viewModel: ZazzleProductStickerSelectorViewModel by viewModels { KodeinViewModelFactory(kodein) }

    /**
     * Created once per fragment instance, not per view, so it survives view recreation; the
     * collectors in onViewCreated refill it each time a new view is built.
     */
    private val pagerAdapter = ZazzleProductStickerSelectorAdapter()

    /**
     * Kept so onDestroyView can detach it; it is null whenever there is no view.
     */
    private var tabLayoutMediator: TabLayoutMediator? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_zazzle_sticker_selector, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<Toolbar>(R.id.toolbar).apply {
            setNavigationOnClickListener {
                parentFragmentManager.popBackStack()
            }
        }

        val tabLayout: TabLayout = view.findViewById(R.id.tabs)
        val pager: ViewPager2 = view.findViewById(R.id.pages)

        pager.adapter = pagerAdapter

        // The two flags are autoRefresh = true, so tabs are rebuilt when the adapter's data
        // changes, and smoothScroll = false, so a tab tap jumps straight to its page.
        tabLayoutMediator = TabLayoutMediator(
            tabLayout,
            pager,
            true,
            false
        ) { tab, position ->
            when (position) {
                // Only positions 0 and 1 get a title; any further page would get a tab with no
                // text.
                0 -> tab.text = resources.getString(R.string.gift_moji_picker_tabs_memoji)
                1 -> tab.text = resources.getString(R.string.gift_moji_picker_tabs_friendmoji)
            }
        }.apply {
            attach()
        }

        // Each collector is tied to the view lifecycle: it runs only while the view is resumed and
        // is cancelled when the view is destroyed, so no update reaches a detached adapter view.
        viewLifecycleOwner.lifecycleScope.launchWhenResumed {
            viewModel.faceStyleFlow
                .collect {
                    pagerAdapter.setFaceStyle(it)
                }
        }

        viewLifecycleOwner.lifecycleScope.launchWhenResumed {
            viewModel.stickersTabDataFlow
                .collect {
                    pagerAdapter.setStickersTabData(it)
                }
        }

        viewLifecycleOwner.lifecycleScope.launchWhenResumed {
            viewModel.hasPremiumFlow
                .collect {
                    pagerAdapter.setHasPremium(it)
                }
        }

        viewLifecycleOwner.lifecycleScope.launchWhenResumed {
            viewModel.friendmojiStickersFlow
                .collect {
                    pagerAdapter.setFriendmojiStickers(it)
                }
        }

        viewLifecycleOwner.lifecycleScope.launchWhenResumed {
            viewModel.friendsFacesFlow
                .collect {
                    pagerAdapter.setFriendsFaces(it)
                }
        }

        viewLifecycleOwner.lifecycleScope.launchWhenResumed {
            viewModel.selectedFriendFaceIndexStateFlow
                .collect {
                    pagerAdapter.setSelectedFriendFaceIndex(it)
                }
        }

        viewLifecycleOwner.lifecycleScope.launchWhenResumed {
            // Each adapter event maps to exactly one view model call; the fragment keeps no state
            // of its own about these choices.
            pagerAdapter
                .eventsFlow
                .collect { event ->
                    when (event) {
                        is ZazzleProductStickerSelectorAdapter.Event.StickerSelected -> {
                            viewModel.updateSticker(sticker = event.sticker)
                        }
                        is ZazzleProductStickerSelectorAdapter.Event.FriendFaceSelected -> {
                            viewModel.selectFriendFace(face = event.face)
                        }
                        is ZazzleProductStickerSelectorAdapter.Event.AddFace -> {
                            viewModel.addFace()
                        }
                        is ZazzleProductStickerSelectorAdapter.Event.PurchasePremium -> {
                            viewModel.purchasePremium()
                        }
                        is ZazzleProductStickerSelectorAdapter.Event.SearchSticker -> {
                            viewModel.searchSticker()
                        }
                    }
                }
        }

        viewLifecycleOwner.lifecycleScope.launchWhenResumed {
            viewModel.eventsFlow
                .collect { event ->
                    when (event) {
                        is ZazzleProductStickerSelectorViewModel.Event.Back -> {
                            parentFragmentManager.popBackStack()
                        }
                        is ZazzleProductStickerSelectorViewModel.Event.BackTo -> {
                            // Flags of 0 pop every entry above the one named by event.tag and keep
                            // that entry on the stack; if no entry has that tag, nothing is
                            // popped.
                            parentFragmentManager.popBackStack(event.tag, 0)
                        }
                        is ZazzleProductStickerSelectorViewModel.Event.NavigateToMonetizationOnboarding -> {
                            // The result is sent to the listener registered for this key on the
                            // parent fragment manager; if none is registered yet, the manager
                            // holds the latest result until a listener appears.
                            setFragmentResult(
                                requestKey = REQUEST_KEY_NAVIGATE_TO_MONETIZATION_ONBOARDING,
                                result = bundleOf()
                            )
                        }
                        is ZazzleProductStickerSelectorViewModel.Event.NavigateToCamera -> {
                            setFragmentResult(
                                requestKey = REQUEST_KEY_NAVIGATE_TO_CAMERA,
                                result = bundleOf()
                            )
                        }
                    }
                }
        }
    }

    override fun onDestroyView() {
        // The mediator is detached before super tears down the view, so it stops listening to the
        // pager and adapter of a view that is going away.
        tabLayoutMediator?.detach()
        // Cleared so a later onDestroyView without a new mediator does not detach a stale one.
        tabLayoutMediator = null
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Called after super on every resume, including returns from the camera or onboarding
        // screens, so the adapter can react to changes made elsewhere.
        pagerAdapter.onResume()
    }
}
