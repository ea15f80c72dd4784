/*
 * Shows a subscription offer screen with three price rows, a close button and a purchase button,
 * and passes every tap to a view model created from the fragment arguments. The fragment observes
 * the view model's selected plan and selected product and restyles the rows so that only the
 * chosen one is enlarged and marked. It turns view model events into a dismissal or an error
 * dialog. An optional pulse of the purchase button runs in a view-scoped coroutine scope, which is
 * cancelled and replaced when the view is destroyed so that each new view starts with a fresh
 * scope.
 */
package com.velralia.app.fragments.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.viewModels
import com.velralia.app.R
import com.velralia.app.databinding.FragmentMonetizationOnboardingBinding
import com.velralia.core.coroutines.forEach
import com.velralia.core.data.repository.MirrorProduct
import com.velralia.core.data.repository.MirrorSubscriptionPlan
import com.velralia.core.data.repository.RemoteConfigRepository
import com.velralia.core.extension.await
import com.velralia.core.fragments.MirrorFragment
import com.velralia.core.monetization.mira
import com.velralia.mira.Mira
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.kodein.di.KodeinAware
import org.kodein.di.android.x.kodein
import org.kodein.di.generic.instance

class MonetizationOnboardingFragment : MirrorFragment(), KodeinAware {

    override val kodein by kodein()

    private val mira: Mira by instance()

    private val repositoryRemoteConfig: RemoteConfigRepository by instance()

    /**
     * Created on first access; requireArguments throws if the fragment has no arguments, so
     * instances should come from newInstance, which always sets a bundle.
     */
    protected val viewModel: MonetizationOnboardingViewModel by viewModels {
        MonetizationOnboardingViewModel.Factory(kodein, requireArguments())
    }

    /**
     * These four sizes are read once, on first use, and need an attached context. The two select
     * methods switch each row between the enabled pair and the disabled pair.
     */
    private val heightPriceBackgoundEnabled: Int by lazy {
        resources.getDimensionPixelSize(R.dimen.monetization_plan_bg_enabled_height)
    }

    private val widthPriceBackgoundEnabled: Int by lazy {
        resources.getDimensionPixelSize(R.dimen.monetization_plan_bg_enabled_width)
    }

    private val heightPriceBackgoundDisabled: Int by lazy {
        resources.getDimensionPixelSize(R.dimen.monetization_plan_bg_disabled_height)
    }

    private val widthPriceBackgoundDisabled: Int by lazy {
        resources.getDimensionPixelSize(R.dimen.monetization_plan_bg_disabled_width)
    }

    /**
     * Set in onCreateView and onViewCreated; reading these lateinit fields earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var dataBinding: FragmentMonetizationOnboardingBinding

    private lateinit var priceInWeekLayout: LinearLayout

    private lateinit var priceInMonthLayout: LinearLayout

    private lateinit var thirdProductLayout: LinearLayout

    /**
     * Declared as var so that onDestroyView can swap in a new scope; coroutines launched in a
     * cancelled scope do not run.
     */
    private var coroutineScopeView = MainScope()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dataBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_monetization_onboarding, container, false)

        // Binding to the view lifecycle, rather than the fragment's, stops layout LiveData updates
        // once the view is destroyed.
        dataBinding.lifecycleOwner = viewLifecycleOwner
        dataBinding.viewModel = viewModel

        return dataBinding.root.rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        priceInWeekLayout = dataBinding.priceInWeekLayout
        priceInMonthLayout = dataBinding.priceInMonthLayout
        // The year row serves two cases: the YEARLY plan and the separate product selection.
        thirdProductLayout = dataBinding.priceInYearLayout

        priceInWeekLayout.setOnClickListener {
            viewModel.onSubscriptionPlanClicked(requireActivity(), MirrorSubscriptionPlan.WEEKLY)
        }

        priceInMonthLayout.setOnClickListener {
            viewModel.onSubscriptionPlanClicked(requireActivity(), MirrorSubscriptionPlan.MONTHLY)
        }

        thirdProductLayout.setOnClickListener {
            viewModel.onThirdProductClicked(requireActivity())
        }

        dataBinding.closeBtn.setOnClickListener {
            viewModel.onCloseButtonClicked()
        }

        dataBinding.unlockStickers.setOnClickListener {
            viewModel.onPurchaseClicked(requireActivity())
        }

        // The remote config flag is read each time the view is created, so a changed value takes
        // effect on the next view.
        if (repositoryRemoteConfig.isMonetizationButtonAnimationEnabled) {
            // Pulses the purchase button twice, then repeats the pulse every 3 seconds until the view is destroyed
            coroutineScopeView.launch {
                dataBinding.unlockStickers.animate().scaleX(1.1f).scaleY(1.1f).setDuration(150).await()
                dataBinding.unlockStickers.animate().scaleX(1.0f).scaleY(1.0f).setDuration(150).await()
                dataBinding.unlockStickers.animate().scaleX(1.1f).scaleY(1.1f).setDuration(150).await()

                // The loop has no exit of its own and ends only when onDestroyView cancels the
                // scope. One cycle takes about 3000 + 4 × 150 = 3600 ms.
                while (true) {
                    dataBinding.unlockStickers.animate().scaleX(1.0f).scaleY(1.0f).setDuration(150).await()
                    delay(3_000)
                    dataBinding.unlockStickers.animate().scaleX(1.1f).scaleY(1.1f).setDuration(150).await()
                    dataBinding.unlockStickers.animate().scaleX(1.0f).scaleY(1.0f).setDuration(150).await()
                    dataBinding.unlockStickers.animate().scaleX(1.1f).scaleY(1.1f).setDuration(150).await()
                }
            }
        }

        // Events are collected against the view lifecycle. DismissEvent logs the skip and reports
        // to the parent; ShowErrorMessageEvent shows the message in a dialog.
        viewModel.eventsReceiveChannel.forEach(viewLifecycleOwner) { event ->
            when(event) {
                is MonetizationOnboardingViewModel.DismissEvent -> this@MonetizationOnboardingFragment.dismiss()
                is MonetizationOnboardingViewModel.ShowErrorMessageEvent -> this@MonetizationOnboardingFragment.showErrorDialog(event.errorMessage)
            }
        }

        // Null emissions are ignored, so the rows keep their last styling when the selection is
        // cleared.
        viewModel.selectedSubscriptionPlanLive.observe({ viewLifecycleOwner.lifecycle }) { selectedSubscriptionPlan: MirrorSubscriptionPlan? ->
            if (selectedSubscriptionPlan != null) this.selectSubscriptionPlan(selectedSubscriptionPlan)
        }

        // A non-null product always restyles toward the year row. If both LiveData values emit,
        // the observer that runs last decides the final look.
        viewModel.selectedProductLive.observe({ viewLifecycleOwner.lifecycle }) { selectedProduct: MirrorProduct? ->
            if (selectedProduct != null) this.selectProduct()
        }
    }

    override fun onDestroyView() {
        // Cancelling here stops the pulse loop, whose view is going away; the new scope serves the
        // next onCreateView/onViewCreated cycle.
        coroutineScopeView.cancel()
        coroutineScopeView = MainScope()

        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()

        // The view model is given the activity on every resume, not only on the first.
        viewModel.onResume(requireActivity())
    }

    /**
     * Example: MONTHLY selects and enlarges the month row, shows its mark and the best price
     * label, and shrinks the week and year rows with their marks hidden. Each LayoutParams object
     * is changed in place and then assigned back, because assigning layoutParams is what requests
     * a new layout.
     */
    private fun selectSubscriptionPlan(plan: MirrorSubscriptionPlan) {
        priceInWeekLayout.isSelected = plan == MirrorSubscriptionPlan.WEEKLY
        priceInMonthLayout.isSelected = plan == MirrorSubscriptionPlan.MONTHLY
        thirdProductLayout.isSelected = plan == MirrorSubscriptionPlan.YEARLY

        val currentHeightPriceInWeekLayout = priceInWeekLayout.layoutParams
        val currentHeightPriceInMonthLayout = priceInMonthLayout.layoutParams
        val currentHeightThirdProductLayout = thirdProductLayout.layoutParams

        currentHeightThirdProductLayout.height = if (plan == MirrorSubscriptionPlan.YEARLY) heightPriceBackgoundEnabled else heightPriceBackgoundDisabled
        currentHeightThirdProductLayout.width = if (plan == MirrorSubscriptionPlan.YEARLY) widthPriceBackgoundEnabled else widthPriceBackgoundDisabled

        currentHeightPriceInMonthLayout.height = if (plan == MirrorSubscriptionPlan.MONTHLY) heightPriceBackgoundEnabled else heightPriceBackgoundDisabled
        currentHeightPriceInMonthLayout.width = if (plan == MirrorSubscriptionPlan.MONTHLY) widthPriceBackgoundEnabled else widthPriceBackgoundDisabled
        currentHeightPriceInWeekLayout.height = if (plan == MirrorSubscriptionPlan.WEEKLY) heightPriceBackgoundEnabled else heightPriceBackgoundDisabled
        currentHeightPriceInWeekLayout.width = if (plan == MirrorSubscriptionPlan.WEEKLY) widthPriceBackgoundEnabled else widthPriceBackgoundDisabled

        thirdProductLayout.layoutParams = currentHeightThirdProductLayout
        priceInMonthLayout.layoutParams = currentHeightPriceInMonthLayout
        priceInWeekLayout.layoutParams = currentHeightPriceInWeekLayout

        dataBinding.priceInWeekMarkImage.visibility = if (plan == MirrorSubscriptionPlan.WEEKLY) View.VISIBLE else View.GONE
        dataBinding.priceInMonthMarkImage.visibility = if (plan == MirrorSubscriptionPlan.MONTHLY) View.VISIBLE else View.GONE
        dataBinding.priceInYearMarkImage.visibility = if (plan == MirrorSubscriptionPlan.YEARLY) View.VISIBLE else View.GONE
        // The best price label depends only on the MONTHLY plan, whatever the row sizes are.
        dataBinding.bestPriceLabel.visibility = if (plan == MirrorSubscriptionPlan.MONTHLY) View.VISIBLE else View.GONE
    }

    /**
     * Produces the same styling as selectSubscriptionPlan(YEARLY): the year row is selected,
     * enlarged and marked, and the best price label is hidden.
     */
    private fun selectProduct() {
        priceInWeekLayout.isSelected = false
        priceInMonthLayout.isSelected = false
        thirdProductLayout.isSelected = true

        val currentHeightPriceInWeekLayout = priceInWeekLayout.layoutParams
        val currentHeightPriceInMonthLayout = priceInMonthLayout.layoutParams
        val currentHeightThirdProductLayout = thirdProductLayout.layoutParams

        currentHeightThirdProductLayout.height = heightPriceBackgoundEnabled
        currentHeightThirdProductLayout.width = widthPriceBackgoundEnabled
        currentHeightPriceInMonthLayout.height = heightPriceBackgoundDisabled
        currentHeightPriceInMonthLayout.width = widthPriceBackgoundDisabled
        currentHeightPriceInWeekLayout.height = heightPriceBackgoundDisabled
        currentHeightPriceInWeekLayout.width = widthPriceBackgoundDisabled

        thirdProductLayout.layoutParams = currentHeightThirdProductLayout
        priceInMonthLayout.layoutParams = currentHeightPriceInMonthLayout
        priceInWeekLayout.layoutParams = currentHeightPriceInWeekLayout

        dataBinding.priceInWeekMarkImage.visibility = View.GONE
        dataBinding.priceInMonthMarkImage.visibility = View.GONE
        dataBinding.priceInYearMarkImage.visibility = View.VISIBLE
        dataBinding.bestPriceLabel.visibility = View.GONE
    }

    /**
     * Logs the skip tap with the view model's button position, mapped through mira. The result
     * then goes to the parent fragment's onActivityResult; with no parent fragment, only the log
     * event happens.
     */
    private fun dismiss() {
        mira.logEventMonetizationOnboardingSkipButtonTapped(viewModel.monetizationOnboardingSkipButtonPosition.mira)

        parentFragment?.onActivityResult(getParentRequestCode(), RESULT_CODE_DISMISS, null)
    }

    companion object {

        /**
         * Result code that the parent receives in onActivityResult when this screen is dismissed.
         */
        const val RESULT_CODE_DISMISS = 1

        /**
         * Stores origin as a Serializable under the "origin" key; this bundle is what
         * requireArguments later hands to the view model factory.
         */
        fun newInstance(origin: MonetizationOnboardingBaseFragment.Origin): MonetizationOnboardingFragment {
            val fragment = MonetizationOnboardingFragment()
            val args = Bundle()
            args.putSerializable("origin", origin)
            fragment.arguments = args
            return fragment
        }
    }
}
