/*
 * Shows a subscription offer with three selectable price cards, close and
 * continue-without-subscription controls and an unlock button, and hands selection, purchase,
 * close and resume handling to MonetizationOnboardingViewModel. The view model's event channel
 * drives the fragment back: a dismiss event logs the skip and reports RESULT_CODE_DISMISS to the
 * parent fragment, and an error event opens an error dialog. When remote config enables it, a
 * coroutine pulses the unlock button in an endless loop inside coroutineScopeView, which is
 * cancelled when the view is destroyed. The status bar is black from onCreate until onDestroy
 * restores the default color.
 */
package com.velralia.app.fragments.main

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import com.velralia.app.R
import com.velralia.app.monetization.views.MonetizationOnboardingPriceCardView
import com.velralia.core.coroutines.forEach
import com.velralia.core.data.repository.RemoteConfigRepository
import com.velralia.core.extension.await
import com.velralia.core.fragments.MirrorFragment
import com.velralia.core.monetization.mira
import com.velralia.mira.Mira
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.x.kodein
import org.kodein.di.generic.instance

abstract class MonetizationOnboardingBaseFragment : MirrorFragment(), KodeinAware {
    companion object {
        /**
         * Result code sent to the parent fragment's onActivityResult when the view model asks for
         * dismissal.
         */
        const val RESULT_CODE_DISMISS = 1

        const val ARGUMENT_ORIGIN = "origin"
    }

    override val kodein: Kodein by kodein()

    /**
     * Looked up through requireView on every access, so these getters work only while the view
     * exists and throw before onViewCreated or after onDestroyView.
     */
    private val viewClose: View
        get() = requireView().findViewById(R.id.viewClose)

    private val viewContinueWithoutSubscription: View
        get() = requireView().findViewById(R.id.textViewContinueWithoutSubscription)

    private val viewUnlockStickers: View
        get() = requireView().findViewById(R.id.unlockStickers)

    private val viewPriceCard1: MonetizationOnboardingPriceCardView
        get() = requireView().findViewById(R.id.viewPriceCard1)

    private val viewPriceCard2: MonetizationOnboardingPriceCardView
        get() = requireView().findViewById(R.id.viewPriceCard2)

    private val viewPriceCard3: MonetizationOnboardingPriceCardView
        get() = requireView().findViewById(R.id.viewPriceCard3)

    private val mira: Mira by instance()

    private val repositoryRemoteConfig: RemoteConfigRepository by instance()

    enum class Origin {
        STARTUP,
        MAIN
    }

    /**
     * Created with the fragment's arguments, so requireArguments throws if the fragment was added
     * without a Bundle.
     */
    protected val viewModel: MonetizationOnboardingViewModel by viewModels {
        MonetizationOnboardingViewModel.Factory(
            kodein,
            requireArguments()
        )
    }


    /**
     * One entry per price card, and its index is the product index passed to the view model; it
     * stays empty until onViewCreated fills it.
     */
    private var cardViewsList: List<CardViews> = emptyList()

    /**
     * The setter cancels the previous scope before storing the new one, so assigning a scope stops
     * every coroutine launched for the old view.
     */
    private var coroutineScopeView: CoroutineScope = MainScope()
        private set(value) {
            field.cancel()
            field = value
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setStatusBarColor(android.R.color.black)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // List order fixes the mapping: card 1 is index 0, card 2 is index 1 and card 3 is index
        // 2.
        cardViewsList = listOf(
            CardViews(viewPriceCard1, view.findViewById(R.id.viewShadowPriceCard1), view.findViewById(R.id.viewCheckPriceCard1)),
            CardViews(viewPriceCard2, view.findViewById(R.id.viewShadowPriceCard2), view.findViewById(R.id.viewCheckPriceCard2)),
            CardViews(viewPriceCard3, view.findViewById(R.id.viewShadowPriceCard3), view.findViewById(R.id.viewCheckPriceCard3))
        )

        // Init price cards
        viewPriceCard1.setOnClickListener { _ ->
            selectCardWithProduct(0)
        }

        viewPriceCard2.setOnClickListener { _ ->
            selectCardWithProduct(1)
        }

        viewPriceCard3.setOnClickListener { _ ->
            selectCardWithProduct(2)
        }

        // Restores the view model's stored selection without animation; an index outside 0..2
        // would throw here.
        selectCard(viewModel.selectedProductIndex, animated = false)

        // Init views
        viewClose.setOnClickListener {
            viewModel.onCloseButtonClicked()
        }

        viewContinueWithoutSubscription.setOnClickListener {
            viewModel.onCloseButtonClicked()
        }

        viewUnlockStickers.setOnClickListener {
            viewModel.onPurchaseClicked(requireActivity())
        }

        // Observe events
        viewModel.eventsReceiveChannel.forEach(viewLifecycleOwner) { event ->
            when (event) {
                is MonetizationOnboardingViewModel.DismissEvent -> {
                    dismiss()
                }
                is MonetizationOnboardingViewModel.ShowErrorMessageEvent -> {
                    showErrorDialog(event.errorMessage)
                }
            }
        }

        // The button grows to 1.1, shrinks back and grows again, 150 ms each; every loop pass then
        // shrinks, rests 3000 ms and pulses twice, so one pass takes 4 × 150 + 3000 = 3600 ms.
        if (repositoryRemoteConfig.isMonetizationButtonAnimationEnabled) {
            coroutineScopeView.launch {
                viewUnlockStickers.animate()
                    .scaleX(1.1f)
                    .scaleY(1.1f)
                    .setDuration(150L)
                    .await()

                viewUnlockStickers.animate()
                    .scaleX(1.0f)
                    .scaleY(1.0f)
                    .setDuration(150L)
                    .await()

                viewUnlockStickers.animate()
                    .scaleX(1.1f)
                    .scaleY(1.1f)
                    .setDuration(150L)
                    .await()

                // The loop has no exit condition; it ends only when coroutineScopeView is
                // cancelled in onDestroyView.
                while (true) {
                    viewUnlockStickers.animate()
                        .scaleX(1.0f)
                        .scaleY(1.0f)
                        .setDuration(150L)
                        .await()

                    delay(3000L)

                    viewUnlockStickers.animate()
                        .scaleX(1.1f)
                        .scaleY(1.1f)
                        .setDuration(150L)
                        .await()

                    viewUnlockStickers.animate()
                        .scaleX(1.0f)
                        .scaleY(1.0f)
                        .setDuration(150L)
                        .await()

                    viewUnlockStickers.animate()
                        .scaleX(1.1f)
                        .scaleY(1.1f)
                        .setDuration(150L)
                        .await()
                }
            }
        }
    }

    override fun onDestroyView() {
        // The assignment goes through the setter, which cancels the pulse loop before the views
        // are torn down.
        coroutineScopeView = MainScope()

        super.onDestroyView()
    }

    private data class CardViews(
        val viewCard: MonetizationOnboardingPriceCardView,
        val viewShadow: View,
        val viewCheck: View
    )

    /**
     * Every card is deselected first, so only the chosen card ends up selected; cards already in
     * the target state are skipped by select and deselect, so they don't animate again.
     */
    private fun selectCard(cardIndex: Int, animated: Boolean) {
        cardViewsList.forEach {
            it.deselect(animated)
        }

        cardViewsList[cardIndex].select(animated)
    }

    /**
     * Shrinks the shadow to 0.888 and hides the check mark, either animated over 150 ms or set at
     * once.
     */
    private fun CardViews.deselect(animated: Boolean) {
        if (viewCard.isSelected) {
            viewCard.setSelected(false, animated)

            if (animated) {
                viewShadow.animate()
                    .scaleX(0.888f)
                    .scaleY(0.888f)
                    .setDuration(150)
                    .start()

                viewCheck.animate()
                    .alpha(0.0f)
                    .setDuration(150)
                    .start()
            } else {
                viewShadow.scaleX = 0.888f
                viewShadow.scaleY = 0.888f
                viewCheck.alpha = 0.0f
            }
        }
    }

    /**
     * Restores the shadow to full scale and shows the check mark, reversing deselect.
     */
    private fun CardViews.select(animated: Boolean) {
        if (!viewCard.isSelected) {
            viewCard.setSelected(true, animated)

            if (animated) {
                viewShadow.animate()
                    .scaleX(1.0f)
                    .scaleY(1.0f)
                    .setDuration(150)
                    .start()

                viewCheck.animate()
                    .alpha(1.0f)
                    .setDuration(150)
                    .start()
            } else {
                viewShadow.scaleX = 1.0f
                viewShadow.scaleY = 1.0f
                viewCheck.alpha = 1.0f
            }
        }
    }

    /**
     * The cards update before the view model is told which product index was chosen.
     */
    private fun selectCardWithProduct(cardIndex: Int) {
        selectCard(cardIndex, animated = true)

        viewModel.selectProduct(requireActivity(), cardIndex)
    }

    override fun onResume() {
        super.onResume()

        viewModel.onResume(requireActivity())
    }

    /**
     * Logs the skip-button position, then reports the dismissal through parentRequestCode; without
     * a parent fragment, nothing is reported.
     */
    private fun dismiss() {
        mira.logEventMonetizationOnboardingSkipButtonTapped(viewModel.monetizationOnboardingSkipButtonPosition.mira)

        parentFragment?.onActivityResult(parentRequestCode, RESULT_CODE_DISMISS, null)
    }

    override fun onDestroy() {
        // Undoes the black status bar set in onCreate.
        setStatusBarColor(R.color.status_bar_default)

        super.onDestroy()
    }
}
