/*
 * Shows a screen with a female and a male button and reports the tapped choice in two ways. A tap
 * first passes the Sex to the view model, then publishes it as a fragment result. The result goes
 * out under the SexSelected request key, with the value stored under the Sex argument key. The
 * view model comes from the fragment's closest Kodein container, which must be resolvable before
 * the view model is first used.
 */
package com.velralia.app.fragments.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels

import com.velralia.app.R
import com.velralia.core.Sex
import com.velralia.core.kodein.KodeinViewModelFactory
import com.velralia.core.fragments.MirrorFragment

import org.kodein.di.KodeinAware
import org.kodein.di.android.x.closestKodein

class SexSelectorFragment : MirrorFragment(), KodeinAware {
    override val kodein by closestKodein()

    /**
     * The view model is built through KodeinViewModelFactory from this fragment's closest DI, so its
     * Mira dependency comes from the container.
     */
    private val viewModel by viewModels<SexSelectorViewModel>(factoryProducer = { KodeinViewModelFactory(kodein) })

    /**
     * The string is the request key given to setFragmentResult, so a listener must register with
     * exactly this value to receive the choice.
     */
    enum class RequestKey(val value: String) {
        SexSelected("com.velralia.app.fragments.main.SexSelectorFragment.RequestKey.SexSelected"),
    }

    enum class RequestKeySexSelectedArguments(val value: String) {
        Sex("sex"),
    }

    companion object {
        fun newInstance() = SexSelectorFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_sex_selector, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<View>(R.id.buttonFemale).setOnClickListener {
            selectSex(Sex.FEMALE)
        }

        view.findViewById<View>(R.id.buttonMale).setOnClickListener {
            selectSex(Sex.MALE)
        }
    }

    /**
     * The view model is called before the result is posted. The enum goes into the bundle through
     * bundleOf as a Serializable value under "sex", and each tap posts a new result.
     */
    private fun selectSex(sex: Sex) {
        viewModel.selectSex(sex)
        setFragmentResult(
            RequestKey.SexSelected.value,
            bundleOf(
                RequestKeySexSelectedArguments.Sex.value to sex,
            )
        )
    }
}
