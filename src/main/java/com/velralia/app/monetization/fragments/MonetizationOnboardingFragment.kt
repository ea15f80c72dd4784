/*
 * Shows a paywall during onboarding by building one of several layouts for the version carried in
 * the view model's view data, wiring it to the view model, and acting on the purchase, dismiss and
 * error events it emits. Arguments made by newInstance feed the view model factory, and each
 * non-null view data rebuilds the single child of a FrameLayout root. The attached layout is
 * published into a state flow so that selection updates and the optional button animation always
 * target whichever layout is current. Closing is reported to the host through a fragment result
 * keyed by REQUEST_KEY_DISMISS, not by the fragment removing itself.
 */
package com.velralia.app.monetization.fragments

import android.os.Bundle
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.velralia.app.R
import com.velralia.app.monetization.MonetizationOnboardingViewModel
import com.velralia.app.monetization.MonetizationOnboardingViewModel.Event
import com.velralia.app.monetization.views.MonetizationOnboardingVersionAvatoonView
import com.velralia.app.monetization.views.MonetizationOnboardingVersionBaseView
import com.velralia.app.monetization.views.MonetizationOnboardingVersionDarkVertical1View
import com.velralia.app.monetization.views.MonetizationOnboardingVersionDarkVertical2View
import com.velralia.app.monetization.views.MonetizationOnboardingVersionDarkVertical3View
import com.velralia.app.monetization.views.MonetizationOnboardingVersionDarkView
import com.velralia.app.monetization.views.MonetizationOnboardingVersionFaceFallView
import com.velralia.app.monetization.views.MonetizationOnboardingVersionToonmeV1View
import com.velralia.app.monetization.views.MonetizationOnboardingVersionToonmeV2View
import com.velralia.app.monetization.views.MonetizationOnboardingVersionView
import com.velralia.core.ErrorDialogManager
import com.velralia.core.coroutines.collectLatestWhenResumed
import com.velralia.core.coroutines.collectWhenResumed
import com.velralia.core.fragments.MirrorFragment
import com.velralia.core.monetization.BillingRepository
import com.velralia.core.monetization.MonetizationOnboardingPaywallVersion
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull
import org.kodein.di.KodeinAware
import org.kodein.di.android.x.closestKodein
import org.kodein.di.generic.instance

class MonetizationOnboardingFragment : MirrorFragment(), KodeinAware {

    companion object {
        /**
         * Key under which dismiss() posts an empty bundle; the host registers a result listener
         * with this key to learn the paywall asked to close.
         */
        const val REQUEST_KEY_DISMISS = "com.velralia.app.monetization.fragments.MonetizationOnboardingFragment.REQUEST_KEY_DISMISS"

        /**
         * The version, possibly null, is packed into the arguments and read back by the view model
         * factory through fromBundle, so the fragment must carry these arguments or
         * requireArguments throws when the view model is first created.
         */
        fun newInstance(version: MonetizationOnboardingPaywallVersion? = null): MonetizationOnboardingFragment {
            return MonetizationOnboardingFragment().apply {
                arguments = MonetizationOnboardingArgs(version).toBundle()
            }
        }
    }

    /**
     * Container from the nearest enclosing context; the instance() delegates below resolve from it
     * lazily, so they must not be read before the fragment is attached.
     */
    override val kodein by closestKodein()

    private val repositoryBilling: BillingRepository by instance()

    private val managerErrorDialog: ErrorDialogManager by instance()

    /**
     * The factory receives the container plus the parsed arguments; viewModels keeps one instance
     * across configuration changes, so the arguments are parsed only when that instance is first
     * created.
     */
    protected val viewModel: MonetizationOnboardingViewModel by viewModels {
        MonetizationOnboardingViewModel.Factory(
            kodein,
            MonetizationOnboardingArgs.fromBundle(requireArguments())
        )
    }

    /**
     * Layout currently attached to the root, null until the first view data arrives; the
     * coroutines launched in onViewCreated collect it to re-target work whenever the layout is
     * replaced.
     */
    private val versionViewMutableStateFlow = MutableStateFlow<MonetizationOnboardingVersionView?>(null)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Black is kept for this fragment's lifetime; onDestroy sets the default colour back.
        setStatusBarColor(android.R.color.black)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_monetization_onboarding, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val viewRoot = view.findViewById<FrameLayout>(R.id.fragmentMonetizationOnboardingRoot)

        // collectLatest cancels handling of an older view data when a newer one arrives, and each
        // emission clears the root first, so only one layout is ever attached and the previous
        // instance is discarded.
        viewModel.viewDataStateFlow
            .filterNotNull()
            .collectLatestWhenResumed(viewLifecycleOwner) { viewData ->
                viewRoot.removeAllViews()

                // The when is used as an expression, so every version must have a branch here.
                // Each branch runs the same order: carousel tied to the view lifecycle, products,
                // the view model as listener, then the current selection index with false as the
                // second argument, while later updates from the selection flow pass true.
                val versionView = when (viewData.version) {
                    MonetizationOnboardingPaywallVersion.BASE -> MonetizationOnboardingVersionBaseView(requireContext())
                        .also { view ->
                            view.setupCarousel(viewLifecycleOwner)
                            view.setViewData(viewData.products)
                            view.setListener(viewModel)
                            view.setSelectedProductIndex(viewModel.selectedProductIndexStateFlow.value, false)
                            // Only the BASE layout gets legal text, and the cast requires
                            // subscriptionLegalText to be a Spanned at runtime, otherwise a
                            // ClassCastException is thrown inside this collector.
                            view.setSubscriptionLegalText(viewModel.subscriptionLegalText as Spanned)
                        }
                    MonetizationOnboardingPaywallVersion.DARK -> MonetizationOnboardingVersionDarkView(requireContext())
                        .also { view ->
                            view.setupCarousel(viewLifecycleOwner)
                            view.setViewData(viewData.products)
                            view.setListener(viewModel)
                            view.setSelectedProductIndex(viewModel.selectedProductIndexStateFlow.value, false)
                        }
                    MonetizationOnboardingPaywallVersion.VERTICAL_DARK -> MonetizationOnboardingVersionDarkVertical1View(requireContext())
                        .also { view ->
                            view.setupCarousel(viewLifecycleOwner)
                            view.setViewData(viewData.products)
                            view.setListener(viewModel)
                            view.setSelectedProductIndex(viewModel.selectedProductIndexStateFlow.value, false)
                        }
                    MonetizationOnboardingPaywallVersion.AVATOON -> MonetizationOnboardingVersionAvatoonView(requireContext())
                        .also { view ->
                            view.setupCarousel(viewLifecycleOwner)
                            view.setViewData(viewData.products)
                            view.setListener(viewModel)
                            view.setSelectedProductIndex(viewModel.selectedProductIndexStateFlow.value, false)
                        }
                    MonetizationOnboardingPaywallVersion.TOONME -> MonetizationOnboardingVersionToonmeV1View(requireContext())
                        .also { view ->
                            view.setupCarousel(viewLifecycleOwner)
                            view.setViewData(viewData.products)
                            view.setListener(viewModel)
                            view.setSelectedProductIndex(viewModel.selectedProductIndexStateFlow.value, false)
                        }
                    MonetizationOnboardingPaywallVersion.TOONME_V2 -> MonetizationOnboardingVersionToonmeV2View(requireContext())
                        .also { view ->
                            view.setupCarousel(viewLifecycleOwner)
                            view.setViewData(viewData.products)
                            view.setListener(viewModel)
                            view.setSelectedProductIndex(viewModel.selectedProductIndexStateFlow.value, false)
                        }
                    MonetizationOnboardingPaywallVersion.FACEFALL -> MonetizationOnboardingVersionFaceFallView(requireContext())
                        .also { view ->
                            view.setupCarousel(viewLifecycleOwner)
                            view.setViewData(viewData.products)
                            view.setListener(viewModel)
                            view.setSelectedProductIndex(viewModel.selectedProductIndexStateFlow.value, false)
                        }
                    MonetizationOnboardingPaywallVersion.VERTICAL_DARK_2 -> MonetizationOnboardingVersionDarkVertical2View(requireContext())
                        .also { view ->
                            view.setupCarousel(viewLifecycleOwner)
                            view.setViewData(viewData.products)
                            view.setListener(viewModel)
                            view.setSelectedProductIndex(viewModel.selectedProductIndexStateFlow.value, false)
                        }
                    MonetizationOnboardingPaywallVersion.VERTICAL_DARK_3 -> MonetizationOnboardingVersionDarkVertical3View(requireContext())
                        .also { view ->
                            view.setupCarousel(viewLifecycleOwner)
                            view.setViewData(viewData.products)
                            view.setListener(viewModel)
                            view.setSelectedProductIndex(viewModel.selectedProductIndexStateFlow.value, false)
                        }
                }

                // Match-parent params make the chosen layout fill the whole root FrameLayout.
                versionView.layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
                )

                viewRoot.addView(versionView)

                // Set only after addView, so collectors of this flow only see a layout that is
                // already in the hierarchy.
                versionViewMutableStateFlow.value = versionView
            }

        // Nested collectLatest restarts the inner collection for each newly published layout, and
        // a StateFlow hands its current value to a new collector at once. Example: index 2 is
        // selected and new data arrives; the fresh layout gets (2, false) while being built, then
        // this collector immediately calls (2, true) on it and follows later changes.
        viewLifecycleOwner.lifecycleScope.launchWhenResumed {
            versionViewMutableStateFlow
                .filterNotNull()
                .collectLatest { version ->
                    viewModel.selectedProductIndexStateFlow.collectLatest { selectedProductIndex ->
                        version.setSelectedProductIndex(selectedProductIndex, true)
                    }
                }
        }

        // The flag is read once per view creation; when true, each layout published afterwards
        // gets startPaymentButtonAnimation called once.
        if (viewModel.isMonetizationButtonAnimationEnabled) {
            viewLifecycleOwner.lifecycleScope.launchWhenResumed {
                versionViewMutableStateFlow
                    .filterNotNull()
                    .collectLatest { version ->
                        version.startPaymentButtonAnimation()
                    }
            }
        }

        viewModel.eventsFlow.collectWhenResumed(viewLifecycleOwner) { event ->
            when (event) {
                is Event.Dismiss -> dismiss()
                is Event.PurchaseProduct -> try {
                    // The hosting activity is passed to makePurchase; any Throwable it throws is
                    // caught and shown in the error dialog, so a failed purchase start does not
                    // end the event collection.
                    repositoryBilling.makePurchase(requireActivity(), event.product)
                } catch (throwable: Throwable) {
                    managerErrorDialog.showErrorDialog(throwable)
                }
                is Event.ShowErrorMessage -> managerErrorDialog.showErrorDialog(event.errorMessage)
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, not only the first, so the view model is notified each time the
        // screen returns to the foreground.
        viewModel.onResume()
    }

    private fun dismiss() {
        // The key alone signals the dismissal and the bundle stays empty; removing this fragment
        // is left to whoever listens for the result.
        setFragmentResult(
            REQUEST_KEY_DISMISS,
            bundleOf()
        )
    }

    override fun onDestroy() {
        // Restores the default status bar colour that onCreate replaced with black, before the
        // superclass tears the fragment down.
        setStatusBarColor(R.color.status_bar_default)

        super.onDestroy()
    }

}
