/*
 * Builds the second onboarding screen. It sets a black status bar when created, inflates its
 * data-bound layout and binds the base class's viewModel to it, using the view's lifecycle.
 */
package com.velralia.app.fragments.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil

import com.velralia.app.R
import com.velralia.app.databinding.FragmentMonetizationOnboardingV2Binding

class MonetizationOnboardingV2Fragment : MonetizationOnboardingBaseFragment() {

    companion object {

        fun newInstance(origin: Origin): MonetizationOnboardingV2Fragment {
            return MonetizationOnboardingV2Fragment().apply {
                arguments = Bundle().apply {
                    // The origin is stored as a Serializable under the "origin" key, the same key
                    // the V3 screen uses.
                    putSerializable("origin", origin)
                }
            }
        }

    }

    private lateinit var dataBinding: FragmentMonetizationOnboardingV2Binding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setStatusBarColor(android.R.color.black)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dataBinding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_monetization_onboarding_v2,
            container,
            false
        )
        // With the view lifecycle as owner, LiveData observers in the layout stop when the view is
        // destroyed, even if the fragment lives on.
        dataBinding.lifecycleOwner = viewLifecycleOwner
        dataBinding.viewModel = viewModel

        // The inflated view is not attached yet, so rootView is the binding root itself.
        return dataBinding.root.rootView
    }

}
