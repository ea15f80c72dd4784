package com.velralia.app.fragments.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.viewModels
import com.velralia.app.R
import com.velralia.app.databinding.FragmentWhatsAppMonetizationOnboardingBinding
import com.velralia.core.coroutines.forEach
import com.velralia.core.fragments.MirrorFragment
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.x.kodein

class WhatsAppMonetizationOnboarding : MirrorFragment(), KodeinAware {

    companion object {
        const val RESULT_CODE_DISMISS = 1

        fun newInstance() = WhatsAppMonetizationOnboarding().apply {
            arguments = Bundle().apply {
                // The view model factory reads this "origin" value, and this entry point always
                // reports MAIN.
                putSerializable("origin", MonetizationOnboardingBaseFragment.Origin.MAIN)
            }
        }
    }

    override val kodein: Kodein by kodein()

    /**
     * The factory reads requireArguments(), so this fragment must be created through
     * newInstance(); with no arguments, the first access to viewModel throws.
     */
    protected val viewModel: MonetizationOnboardingViewModel by viewModels { MonetizationOnboardingViewModel.Factory(kodein, requireArguments()) }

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
        // The binding follows the view's lifecycle, so observed layout values stop updating once
        // the view is destroyed.
        dataBinding.lifecycleOwner = viewLifecycleOwner
        dataBinding.viewModel = viewModel
        return dataBinding.root.rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dataBinding.cancelButton.setOnClickListener {
            viewModel.onCloseButtonClicked()
        }

        dataBinding.unlockStickersButton.setOnClickListener {
            viewModel.onPurchaseSubscriptionClicked(requireActivity())
        }

        viewModel.eventsReceiveChannel.forEach(viewLifecycleOwner) { event ->
            when (event) {
                is MonetizationOnboardingViewModel.DismissEvent -> dismiss()
                is MonetizationOnboardingViewModel.ShowErrorMessageEvent -> showErrorDialog(event.errorMessage)
            }
        }
    }

    private fun dismiss() {
        // The parent gets the dismiss result code with no data. With no parent fragment, nothing
        // happens.
        parentFragment?.onActivityResult(parentRequestCode, RESULT_CODE_DISMISS, null)
    }
}
