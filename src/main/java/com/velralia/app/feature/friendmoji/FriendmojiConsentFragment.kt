/*
 * Shows the Friendmoji consent screen, with the view model's terms text and a submit button that
 * forwards to the view model. The fragment does not navigate by itself. When the view model emits
 * NavigateToFriendmoji, the fragment posts an empty fragment result under the matching request
 * key. A parent listening on that key must act on it.
 */
package com.velralia.app.feature.friendmoji

import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels

import com.google.android.material.button.MaterialButton
import com.velralia.core.coroutines.collectWhenResumed
import com.velralia.core.kodein.KodeinViewModelFactory

import org.kodein.di.KodeinAware
import org.kodein.di.android.x.closestKodein

class FriendmojiConsentFragment : Fragment(), KodeinAware {

    override val kodein by closestKodein()

    private val viewModel: FriendmojiConsentViewModel by viewModels { KodeinViewModelFactory(kodein) }

    /**
     * The parent must register a result listener under requestKey to receive the empty bundle. The
     * value is a fully qualified string, so it won't clash with other result keys.
     */
    enum class RequestKey(val requestKey: String) {
        NavigateToFriendmoji("com.velralia.app.feature.friendmoji.FriendmojiConsentFragment.RequestKey.NavigateToFriendmoji");
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_friendmoji_consent, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<MaterialButton>(R.id.buttonSubmit).setOnClickListener { viewModel.submitConsent() }

        view.findViewById<TextView>(R.id.textViewTerms).apply {
            // LinkMovementMethod lets link spans in the terms text respond to taps. Without it,
            // they show but do nothing.
            movementMethod = LinkMovementMethod.getInstance()
            text = viewModel.termsText
        }

        viewModel.eventsFlow.collectWhenResumed(viewLifecycleOwner) { event ->
            when (event) {
                FriendmojiConsentViewModel.Event.NavigateToFriendmoji -> setFragmentResult(
                    requestKey = RequestKey.NavigateToFriendmoji.requestKey,
                    result = bundleOf()
                )
            }
        }
    }

}
