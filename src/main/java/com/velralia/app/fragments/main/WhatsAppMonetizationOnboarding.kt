/*
 * Shows a paywall onboarding screen and connects its layout to a MonetizationOnboardingViewModel
 * through data binding. Button clicks go only to the view model, which replies with events
 * collected in onViewCreated. A dismiss event is reported to the parent fragment, a purchase event
 * starts billing through BillingRepository, and errors are shown as dialogs.
 */
package com.velralia.app.fragments.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.viewModels
import com.velralia.app.R
import com.velralia.app.databinding.FragmentWhatsAppMonetizationOnboardingBinding
import com.velralia.app.monetization.MonetizationOnboardingViewModel
import com.velralia.app.monetization.fragments.MonetizationOnboardingArgs
import com.velralia.core.ErrorDialogManager
import com.velralia.core.coroutines.collectWhenResumed
import com.velralia.core.fragments.MirrorFragment
import com.velralia.core.monetization.BillingRepository
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.x.kodein
import org.kodein.di.generic.instance

class WhatsAppMonetizationOnboarding : MirrorFragment(), KodeinAware {

    companion object {
        /**
         * Result code sent to the parent fragment when the view model asks to close this screen.
         */
        const val RESULT_CODE_DISMISS = 1

        /**
         * This factory supplies the arguments bundle that the view model factory reads, so it is
         * the way to create this fragment.
         */
        fun newInstance() = WhatsAppMonetizationOnboarding().apply {
            arguments = MonetizationOnboardingArgs().toBundle()
        }
    }

    override val kodein: Kodein by kodein()

    private val repositoryBilling: BillingRepository by instance()

    private val managerErrorDialog: ErrorDialogManager by instance()

    /**
     * Built lazily on first use. requireArguments() throws if the fragment was created without
     * arguments.
     */
    protected val viewModel: MonetizationOnboardingViewModel by viewModels { MonetizationOnboardingViewModel.Factory(kodein, MonetizationOnboardingArgs.fromBundle(requireArguments())) }

    private lateinit var dataBinding: FragmentWhatsAppMonetizationOnboardingBinding

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        dataBinding = DataBindingUtil.inflate(
                inflater,
                R.layout.fragment_whats_app_monetization_onboarding,
                container,
                false
        )!!
        // Binds to the view's lifecycle rather than the fragment's, so observed data stops
        // updating once the view is destroyed.
        dataBinding.lifecycleOwner = viewLifecycleOwner
        dataBinding.viewModel = viewModel
        return dataBinding.root.rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dataBinding.cancelButton.setOnClickListener {
            viewModel.onCloseClick()
        }

        dataBinding.unlockStickersButton.setOnClickListener {
            // Buys the product the paywall preselects (the middle one of three: the monthly plan).
            viewModel.onContinueClick()
        }

        // Handles each event the view model emits.
        viewModel.eventsFlow.collectWhenResumed(viewLifecycleOwner) { event ->
            when (event) {
                is MonetizationOnboardingViewModel.Event.Dismiss -> dismiss()
                is MonetizationOnboardingViewModel.Event.ShowErrorMessage -> showErrorDialog(event.errorMessage)
                is MonetizationOnboardingViewModel.Event.PurchaseProduct -> try {
                    // The purchase flow needs the hosting activity. Exceptions thrown here are
                    // shown through the injected error dialog manager instead of escaping the
                    // collector.
                    repositoryBilling.makePurchase(requireActivity(), event.product)
                } catch (throwable: Throwable) {
                    managerErrorDialog.showErrorDialog(throwable)
                }
            }
        }
    }

    private fun dismiss() {
        // The parent decides how to close this screen. If there is no parent fragment, nothing
        // happens.
        parentFragment?.onActivityResult(parentRequestCode, RESULT_CODE_DISMISS, null)
    }
}
