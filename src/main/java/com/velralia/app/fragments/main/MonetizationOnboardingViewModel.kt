/*
 * Backs a paywall screen that offers three purchase slots and routes taps on them into billing
 * calls. Remote config picks the slot set: weekly, monthly and yearly-or-forever by default, or
 * monthly, half-yearly and forever when half-yearly is on. Prices come straight through as billing
 * LiveData, and the current choice lives in two LiveData that clear each other, one for a
 * subscription plan and one for a one-time product. Purchases run on a private IO scope. Errors
 * and dismiss requests go to the fragment through a channel it must keep draining.
 */
package com.velralia.app.fragments.main

import android.app.Activity
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.TextAppearanceSpan
import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.velralia.app.R
import com.velralia.core.ApplicationContext
import com.velralia.core.data.repository.BillingRepository
import com.velralia.core.data.repository.MirrorProduct
import com.velralia.core.data.repository.MirrorSubscriptionPlan
import com.velralia.core.data.repository.RemoteConfigRepository
import com.velralia.core.data.repository.StringRepository
import com.velralia.core.monetization.MonetizationOnboardingSkipButtonPosition
import com.velralia.core.utils.ExceptionUtils
import com.velralia.mira.Mira
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.sendBlocking
import kotlinx.coroutines.launch
import org.kodein.di.Kodein
import org.kodein.di.generic.factory

class MonetizationOnboardingViewModel(
    arguments: Bundle,
    private val context: ApplicationContext,
    private val repositoryBilling: BillingRepository,
    private val repositoryRemoteConfig: RemoteConfigRepository,
    private val repositoryString: StringRepository,
    private val mira: Mira,
) : ViewModel() {
    /**
     * Ignores modelClass and always returns the Kodein-built instance, so the Bundle reaches the
     * constructor; the unchecked cast fails at the caller if a different ViewModel type is
     * requested.
     */
    class Factory(kodein: Kodein, private val arguments: Bundle) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return factory.invoke(arguments) as T
        }

        private val factory: (Bundle) -> MonetizationOnboardingViewModel by kodein.factory()
    }

    /**
     * Marker type for one-off UI commands delivered through eventsReceiveChannel.
     */
    interface Event

    data class ShowErrorMessageEvent(val errorMessage: String) : Event

    class DismissEvent : Event

    /**
     * Requires an "origin" entry in the arguments: a missing key throws at the !! and another type
     * fails the cast; both visibility whens below depend on it.
     */
    private val origin = arguments.getSerializable("origin")!! as MonetizationOnboardingBaseFragment.Origin

    /**
     * STARTUP shows the continue-without-subscription option and hides close, MAIN does the
     * reverse, so exactly one of the two exits is visible.
     */
    val continueWithoutSubscriptionVisibility: Int = when (origin) {
        MonetizationOnboardingBaseFragment.Origin.STARTUP -> View.VISIBLE
        MonetizationOnboardingBaseFragment.Origin.MAIN -> View.GONE
    }

    val closeButtonVisibility: Int = when (origin) {
        MonetizationOnboardingBaseFragment.Origin.STARTUP -> View.GONE
        MonetizationOnboardingBaseFragment.Origin.MAIN -> View.VISIBLE
    }

    /**
     * Default capacity is rendezvous, so every send waits until the fragment receives the event.
     */
    private val eventsChannel = Channel<Event>()

    val eventsReceiveChannel: ReceiveChannel<Event> = eventsChannel

    /**
     * The SupervisorJob keeps a failed purchase coroutine from cancelling the premium listener
     * started in init; everything here stops in onCleared.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    val weeklySubscriptionPriceLive = repositoryBilling.weeklySubscriptionPriceLive
    val monthlySubscriptionPriceLive = repositoryBilling.monthlySubscriptionPriceLive

    val halfYearlySubscriptionPriceLive = repositoryBilling.halfYearlySubscriptionPriceLive

    val yearlySubscriptionPriceLive = repositoryBilling.yearlySubscriptionPriceLive

    val foreverProductPriceLive = repositoryBilling.foreverProductPriceLive

    /**
     * Picks exactly the same source as price3Live.
     */
    val thirdProductPriceLive = when {
        isForeverProductEnabled() -> foreverProductPriceLive
        else -> yearlySubscriptionPriceLive
    }

    /**
     * With half-yearly on, slot labels read one month, six months, forever; otherwise week, one
     * month, then forever or year depending on the forever flag.
     */
    val firstProductText = when {
        isHalfYearlySubscriptionEnabled() -> repositoryString.getQuantityString(R.plurals.month, 1)
        else -> repositoryString.getString(R.string.week)
    }

    val secondProductText = when {
        isHalfYearlySubscriptionEnabled() -> repositoryString.getQuantityString(R.plurals.month, 6)
        else -> repositoryString.getQuantityString(R.plurals.month, 1)
    }

    val thirdProductText = when {
        isForeverProductEnabled() -> repositoryString.getString(R.string.monetization_onboarding_subscription_forever)
        else -> repositoryString.getString(R.string.monetization_onboarding_subscription_in_year)
    }

    val price1Live = when {
        isHalfYearlySubscriptionEnabled() -> monthlySubscriptionPriceLive
        else -> weeklySubscriptionPriceLive
    }

    val price2Live = when {
        isHalfYearlySubscriptionEnabled() -> halfYearlySubscriptionPriceLive
        else -> monthlySubscriptionPriceLive
    }

    val price3Live = when {
        isForeverProductEnabled() -> foreverProductPriceLive
        else -> yearlySubscriptionPriceLive
    }

    /**
     * Lazy, so the string is only fetched when the forever slot needs it in monthlyPrice3Live.
     */
    private val stringOneTime: String by lazy {
        repositoryString.getString(R.string.monetization_onboarding_pay_once)
    }

    val monthlyPrice1Live = when {
        isHalfYearlySubscriptionEnabled() -> repositoryBilling.monthlySubscriptionMonthlyPriceLive
        else -> repositoryBilling.weeklySubscriptionMonthlyPriceLive
    }

    val monthlyPrice2Live = when {
        isHalfYearlySubscriptionEnabled() -> repositoryBilling.halfYearlySubscriptionMonthlyPriceLive
        else -> repositoryBilling.monthlySubscriptionMonthlyPriceLive
    }

    val monthlyPrice3Live = when {
        // A one-time product has no per-month price, so the third slot shows a fixed pay-once
        // label in a LiveData that never changes.
        isForeverProductEnabled() -> MutableLiveData<String>(stringOneTime)
        else -> repositoryBilling.yearlySubscriptionMonthlyPriceLive
    }

    val durationNumber1 = "1"

    val durationTitle1 = firstProductText

    /**
     * Paired with the duration titles: half-yearly on yields "1" month, "6" months and "∞"
     * forever.
     */
    val durationNumber2 = when {
        isHalfYearlySubscriptionEnabled() -> "6"
        else -> "1"
    }

    val durationTitle2 = secondProductText

    val durationNumber3 = when {
        isForeverProductEnabled() -> "\u221e"
        else -> "1"
    }

    val durationTitle3 = thirdProductText

    /**
     * Starts on the middle slot, which matches the initial selectedProductIndexInternal of 1.
     */
    private val selectedSubscriptionPlanMutableLive = MutableLiveData<MirrorSubscriptionPlan>(
        when {
            isHalfYearlySubscriptionEnabled() -> MirrorSubscriptionPlan.HALF_YEARLY
            else -> MirrorSubscriptionPlan.MONTHLY
        }
    )
    val selectedSubscriptionPlanLive: LiveData<MirrorSubscriptionPlan> = selectedSubscriptionPlanMutableLive

    /**
     * Null until a one-time product is chosen; onSubscriptionPlanClicked and
     * onOneTimeProductClicked keep at most one of the two selections non-null after a tap.
     */
    private val selectedProductMutableLive = MutableLiveData<MirrorProduct?>()
    val selectedProductLive: LiveData<MirrorProduct?> = selectedProductMutableLive

    /**
     * The skip position is read once at construction for each of these fields, so later config
     * changes do not move the buttons.
     */
    val monetizationOnboardingSkipButtonPosition = repositoryRemoteConfig.getMonetizationOnboardingSkipButtonPosition()

    val cancelButtonTopOfScreenVisibility = if (repositoryRemoteConfig.getMonetizationOnboardingSkipButtonPosition() == MonetizationOnboardingSkipButtonPosition.TOP_OF_SCREEN) View.VISIBLE else View.GONE
    val cancelButtonUnderPayVisibility = if (repositoryRemoteConfig.getMonetizationOnboardingSkipButtonPosition() == MonetizationOnboardingSkipButtonPosition.UNDER_PAY_BUTTON) View.VISIBLE else View.GONE

    private val priceDescriptionTextMutableLive  = MutableLiveData<String>( repositoryString.getString(R.string.monetization_onboarding_price_description))
    val priceDescriptionTextLive : LiveData<String> = priceDescriptionTextMutableLive

    private val paymentButtonTextMutableLive = MutableLiveData<String>( repositoryString.getString(R.string.monetization_onboarding_button))
    val paymentButtonTextLive : LiveData<String> = paymentButtonTextMutableLive

    /**
     * Must be ready when paymentButtonV2TextMutableLive is initialised, which reads it during
     * construction.
     */
    private val buttonStringSubscription: SpannableString by lazy {
        getPaymentButtonText(
            repositoryString.getString(R.string.monetization_onboarding_button),
            repositoryString.getString(R.string.monetization_onboarding_price_description)
        )
    }

    private val buttonStringOneTimePayment: SpannableString by lazy {
        getPaymentButtonText(
            repositoryString.getString(R.string.monetization_onboarding_button_pay_once),
            repositoryString.getString(R.string.monetization_onboarding_forever_v2)
        )

    }

    private val paymentButtonV2TextMutableLive = MutableLiveData<SpannableString>(buttonStringSubscription)
    val paymentButtonV2TextLive : LiveData<SpannableString> = paymentButtonV2TextMutableLive

    /**
     * Set by selectProduct before the index is checked, so an out-of-range index is stored even
     * though the selection stays unchanged.
     */
    private var selectedProductIndexInternal = 1

    val selectedProductIndex
        get() = selectedProductIndexInternal

    private val selectedSubscriptionPlan: MirrorSubscriptionPlan?
        get() = selectedSubscriptionPlanMutableLive.value

    private val selectedProduct: MirrorProduct?
        get() = selectedProductMutableLive.value

    /**
     * Each true value from the billing channel sends a DismissEvent; the loop ends when that
     * channel closes or the scope is cancelled.
     */
    init {
        coroutineScope.launch {
            for (hasPremium in repositoryBilling.hasPremiumReceiveChannel) {
                if (hasPremium) {
                    eventsChannel.send(DismissEvent())
                }
            }
        }
    }

    override fun onCleared() {
        super.onCleared()

        coroutineScope.cancel()
    }

    fun onCloseButtonClicked() {
        // Blocks the calling thread until the fragment takes the event from the rendezvous
        // channel.
        eventsChannel.sendBlocking(DismissEvent())
    }

    /**
     * A selected one-time product wins over a plan; if both are null nothing happens.
     */
    fun onPurchaseClicked(activity: Activity) {
        if(selectedProductMutableLive.value != null) {
            onPurchaseProductClicked(activity)
        } else if(selectedSubscriptionPlanLive.value != null) {
            onPurchaseSubscriptionClicked(activity)
        }
    }

    fun onPurchaseSubscriptionClicked(activity: Activity) {
        selectedSubscriptionPlan?.let { selectedSubscriptionPlan ->
            // Logging
            mira.logEventSubscriptionButtonTapped(selectedSubscriptionPlan.skuId)

            subscribeToPremiumSubscription(activity)
        }
    }

    fun onPurchaseProductClicked(activity: Activity) {
       selectedProduct?.let { selectedProduct ->
            // Logging
            mira.logEventSubscriptionButtonTapped(selectedProduct.skuId)

            purchaseSelectedProduct(activity)
        }
    }

    fun onThirdProductClicked(activity: Activity) {
        when {
            isForeverProductEnabled() -> onOneTimeProductClicked(activity, MirrorProduct.FOREVER)
            else -> onSubscriptionPlanClicked(activity, MirrorSubscriptionPlan.YEARLY)
        }
    }

    /**
     * Resets the button and description texts to the subscription wording and drops any product
     * selection. Tapping the plan that is already selected logs and buys; tapping a different one
     * only selects it, unless single-tap purchase is enabled. Example: MONTHLY selected, tap
     * YEARLY selects YEARLY; tap YEARLY again and the purchase starts.
     */
    fun onSubscriptionPlanClicked(activity: Activity, plan: MirrorSubscriptionPlan) {
        paymentButtonV2TextMutableLive.value = buttonStringSubscription
        priceDescriptionTextMutableLive.value = repositoryString.getString(R.string.monetization_onboarding_price_description)
        paymentButtonTextMutableLive.value = repositoryString.getString(R.string.monetization_onboarding_button)
        if(selectedProductMutableLive.value != null){
            selectedProductMutableLive.value = null
        }

        if (selectedSubscriptionPlan == plan) {
            // Logging
            mira.logEventSubscriptionPlanTapped(plan.skuId)

            subscribeToPremiumSubscription(activity)
        } else {
            selectedSubscriptionPlanMutableLive.value = plan

            if (repositoryRemoteConfig.isSingleTapPurchaseEnabled()) {
                subscribeToPremiumSubscription(activity)
            }
        }
    }

    /**
     * Same two-tap rule as onSubscriptionPlanClicked, but switches the texts to pay-once wording
     * and clears the plan selection.
     */
    private fun onOneTimeProductClicked(activity: Activity, product : MirrorProduct){
        paymentButtonV2TextMutableLive.value = buttonStringOneTimePayment
        priceDescriptionTextMutableLive.value = repositoryString.getString(R.string.monetization_onboarding_forever_v2)
        paymentButtonTextMutableLive.value = repositoryString.getString(R.string.monetization_onboarding_button_pay_once)
        if(selectedSubscriptionPlanMutableLive.value != null){
            selectedSubscriptionPlanMutableLive.value = null
        }

        if (selectedProduct == product) {
            // Logging
            mira.logEventSubscriptionPlanTapped(product.skuId)

            purchaseSelectedProduct(activity)
        } else {
            selectedProductMutableLive.value = product

            if (repositoryRemoteConfig.isSingleTapPurchaseEnabled()) {
                purchaseSelectedProduct(activity)
            }
        }
    }


    /**
     * Reads the plan when the coroutine starts on the IO dispatcher, not at call time. Any
     * throwable from billing becomes a readable error event; the send suspends until the fragment
     * receives it.
     */
    fun subscribeToPremiumSubscription(activity: Activity) = coroutineScope.launch {
        selectedSubscriptionPlan?.let { selectedSubscriptionPlan ->
            try {
                repositoryBilling.subscribeToPremiumSubscription(activity, selectedSubscriptionPlan)
            } catch (throwable: Throwable) {
                eventsChannel.send(
                    ShowErrorMessageEvent(
                        errorMessage = ExceptionUtils.getHumanReadableErrorMessage(context, throwable)
                    )
                )
            }
        }
    }

    /**
     * Product counterpart of subscribeToPremiumSubscription, with the same timing and error
     * handling.
     */
    fun purchaseSelectedProduct(activity: Activity) = coroutineScope.launch {
        selectedProduct?.let { selectedProduct ->
            try {
                repositoryBilling.purchaseProduct(activity, selectedProduct)
            } catch (throwable: Throwable) {
                eventsChannel.send(
                    ShowErrorMessageEvent(
                        errorMessage = ExceptionUtils.getHumanReadableErrorMessage(context, throwable)
                    )
                )
            }
        }
    }

    /**
     * Asks billing to refresh prices each time the screen resumes, so the price LiveData exposed
     * above can change.
     */
    fun onResume(activity: Activity) {
        repositoryBilling.refreshPrices(activity)
    }

    /**
     * Maps slot index to a choice: 0 is monthly or weekly, 1 is half-yearly or monthly, 2 is
     * forever or yearly, following the flags. Any other index returns without changing the
     * selection.
     */
    fun selectProduct(activity: Activity, productIndex: Int) {
        selectedProductIndexInternal = productIndex
        return when (productIndex) {
            0 -> onSubscriptionPlanClicked(activity, plan = when{
                isHalfYearlySubscriptionEnabled() -> MirrorSubscriptionPlan.MONTHLY
                else -> MirrorSubscriptionPlan.WEEKLY
                })
            1 -> onSubscriptionPlanClicked(activity, plan = when{
                isHalfYearlySubscriptionEnabled() -> MirrorSubscriptionPlan.HALF_YEARLY
                else -> MirrorSubscriptionPlan.MONTHLY
            })
            2 -> when{
                isForeverProductEnabled() -> onOneTimeProductClicked(activity, MirrorProduct.FOREVER)
                else -> onSubscriptionPlanClicked(activity, MirrorSubscriptionPlan.YEARLY)

            }
            else -> { return }
        }
    }

    private fun isHalfYearlySubscriptionEnabled() = repositoryRemoteConfig.isHalfYearlySubscriptionEnabled()

    /**
     * True whenever half-yearly is on, regardless of the forever flag, so the half-yearly layout
     * always has forever as its third slot.
     */
    private fun isForeverProductEnabled() = isHalfYearlySubscriptionEnabled() || repositoryRemoteConfig.isForeverProductEnabled()

    private fun getPaymentButtonText(
        line1: CharSequence,
        line2: CharSequence,
    ): SpannableString {
        val string = SpannableString("$line1\n$line2")
        string.setSpan(
            TextAppearanceSpan(context, R.style.TextAppearance_MonetizationOnboarding_PaymentButton_Line1),
            0,
            line1.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        string.setSpan(
            TextAppearanceSpan(context, R.style.TextAppearance_MonetizationOnboarding_PaymentButton_Line2),
            line1.length + 1,
            line1.length + 1 + line2.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return string
    }


}
