package com.velralia.app.feature.zazzle

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.os.bundleOf
import com.velralia.app.MainNavigator
import com.velralia.app.MirrorNavigator
import com.velralia.core.coroutines.collectWhenResumed
import com.velralia.core.fragments.MirrorFragment
import com.velralia.mira.MiraCameraOpenedFrom
import com.velralia.mira.MiraMonetizationOnboardingSource
import org.kodein.di.KodeinAware
import org.kodein.di.android.x.closestKodein
import org.kodein.di.generic.instance

/**
 * Hosts the merch flow: the product grid, a product's page and the sticker picker, one above the
 * other in this fragment's back stack, as ZazzleNavigator asks. The picker's requests for the
 * paywall and the camera go on to the app's navigators.
 */
class ZazzleNavigationFragment : MirrorFragment(), KodeinAware {

    override val kodein by closestKodein()

    private val navigator: ZazzleNavigator by instance()
    private val navigatorMain: MainNavigator by instance()
    private val navigatorMirror: MirrorNavigator by instance()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return FrameLayout(inflater.context).apply { id = R.id.child_fragment_container }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (savedInstanceState == null) {
            // Opened on a product, its page comes first; the grid stays below it.
            show(ZazzleProductsFragment.newInstance(shouldDisplayBackButton = true), null)
            requireArguments().getParcelable<ZazzleProduct>(ARGUMENT_PRODUCT)?.let { showProductDetails(it) }
        }
        // The grid's back leaves the merch flow.
        childFragmentManager.addOnBackStackChangedListener {
            if (childFragmentManager.backStackEntryCount == 0) {
                parentFragmentManager.popBackStack()
            }
        }

        navigator.eventsFlow.collectWhenResumed(viewLifecycleOwner) { event ->
            when (event) {
                is ZazzleNavigator.Event.NavigateToProductDetails -> showProductDetails(event.product)
                ZazzleNavigator.Event.NavigateToStickerSelector -> show(ZazzleProductStickerSelectorFragment.newInstance(), null)
            }
        }

        childFragmentManager.setFragmentResultListener(
            ZazzleProductStickerSelectorFragment.REQUEST_KEY_NAVIGATE_TO_MONETIZATION_ONBOARDING, viewLifecycleOwner
        ) { _, _ ->
            navigatorMirror.navigateToMonetizationOnboarding(MiraMonetizationOnboardingSource.MAIN)
        }
        childFragmentManager.setFragmentResultListener(
            ZazzleProductStickerSelectorFragment.REQUEST_KEY_NAVIGATE_TO_CAMERA, viewLifecycleOwner
        ) { _, _ ->
            // A new friend's face, for friendmoji stickers on the product.
            navigatorMain.navigateToCamera(MiraCameraOpenedFrom.APP_FRIENDMOJI_FACES, isFriend = true)
        }
    }

    private fun showProductDetails(product: ZazzleProduct) {
        show(ZazzleProductDetailsFragment.newInstance(product), ZazzleProductDetailsFragment.TAG)
    }

    /**
     * The back-stack entry is named, so the picker can pop back to the product's page by name.
     */
    private fun show(fragment: MirrorFragment, name: String?) {
        childFragmentManager.beginTransaction()
            .replace(R.id.child_fragment_container, fragment)
            .addToBackStack(name)
            .commit()
    }

    companion object {
        private const val ARGUMENT_PRODUCT = "product"

        fun newInstance(product: ZazzleProduct? = null): ZazzleNavigationFragment {
            return ZazzleNavigationFragment().apply {
                arguments = bundleOf(ARGUMENT_PRODUCT to product)
            }
        }
    }
}
