/*
 * Runs a subscription paywall screen: on creation it builds the legal footer with a tappable
 * privacy link, watches premium state to close the screen, and loads the paywall to publish
 * product view data and a default selection. The UI reads two state flows and drives the model
 * through the version listener callbacks. Those callbacks update the selected index and push
 * one-shot events into an unlimited channel, which the UI collects as a flow. The products list is
 * set by the loading coroutine and read by the click handlers, so until the paywall loads, taps
 * only move the selection.
 */
package com.velralia.app.monetization

import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View

import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope

import com.velralia.app.R
import com.velralia.app.feature.termstext.TermsTextRepository
import com.velralia.app.monetization.fragments.MonetizationOnboardingArgs
import com.velralia.app.monetization.views.MonetizationOnboardingVersionListener
import com.velralia.core.ActivityNavigator
import com.velralia.core.ApplicationContext
import com.velralia.core.data.repository.BillingService
import com.velralia.core.data.repository.RemoteConfigRepository
import com.velralia.core.data.repository.StringRepository
import com.velralia.core.monetization.BillingPeriod
import com.velralia.core.monetization.BillingRepository
import com.velralia.core.monetization.MonetizationOnboardingPaywallVersion
import com.velralia.core.monetization.PremiumProduct
import com.velralia.mira.Mira
import com.velralia.mira.MiraMonetizationOnboardingSkipButtonPosition

import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.receiveAsFlow

import org.kodein.di.Kodein
import org.kodein.di.generic.factory

/**
 * Most collaborators are kept as fields; context and termsTextRepository are used only while
 * properties and the init block run.
 */
class MonetizationOnboardingViewModel(
    arguments: MonetizationOnboardingArgs,
    context: ApplicationContext,
    private val serviceBilling: BillingService,
    private val repositoryRemoteConfig: RemoteConfigRepository,
    private val repositoryString: StringRepository,
    private val mira: Mira,
    private val repositoryBilling: BillingRepository,
    termsTextRepository: TermsTextRepository,
    private val navigatorActivity: ActivityNavigator
) : ViewModel(), MonetizationOnboardingVersionListener {

    /**
     * Resolves the view model through a Kodein factory that takes the onboarding arguments.
     */
    class Factory(
        kodein: Kodein,
        private val arguments: MonetizationOnboardingArgs
    ) : ViewModelProvider.Factory {
        private val factory: (MonetizationOnboardingArgs) -> MonetizationOnboardingViewModel by kodein.factory()

        /**
         * modelClass is ignored, so this factory can only serve requests for this view model type.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // The cast to the erased T is unchecked, so asking for another class is not caught
            // here.
            @Suppress("UNCHECKED_CAST")
            return factory.invoke(arguments) as T
        }
    }

    /**
     * Must stay above the init block, because property initializers and init run in declaration
     * order and init reads this colour.
     */
    private val colorAccent = ContextCompat.getColor(context, com.velralia.app.feature.termstext.R.color.danialPrimary)

    /**
     * One-shot commands for the screen, delivered through eventsChannel rather than held as state.
     */
    sealed class Event {
        data class PurchaseProduct(
            val product: PremiumProduct
        ) : Event()

        data class ShowErrorMessage(
            val errorMessage: String
        ) : Event()
        object Dismiss : Event()
    }

    /**
     * Null until the paywall loads, and it stays null if loading throws. Click handlers index into
     * it with getOrNull.
     */
    private var products: List<PremiumProduct>? = null

    /**
     * Unlimited capacity lets send never suspend and trySend succeed while the channel is open.
     * Events queue while no collector is attached.
     */
    internal val eventsChannel = Channel<Event>(capacity = Channel.UNLIMITED)

    /**
     * Each read wraps the same channel, and a channel hands every event to only one receiver. So
     * two collectors would split the events instead of both seeing them.
     */
    val eventsFlow
        get() = eventsChannel.receiveAsFlow()

    private val viewDataMutableStateFlow =
        MutableStateFlow<MonetizationOnboardingViewData?>(null)

    val viewDataStateFlow = viewDataMutableStateFlow.asStateFlow()

    /**
     * The monthly product's price, shown by the WhatsApp onboarding's data-bound price text; null
     * until the paywall has loaded or when it has no monthly product.
     */
    val monthlySubscriptionPriceLive = viewDataStateFlow
        .map { viewData -> viewData?.products?.firstOrNull { it.billingPeriod == BillingPeriod.MONTHLY }?.price }
        .asLiveData(viewModelScope.coroutineContext)

    /**
     * -1 means no product is selected; it is also the value before the paywall loads.
     */
    private val selectedProductIndexMutableStateFlow = MutableStateFlow(-1)

    val selectedProductIndexStateFlow = selectedProductIndexMutableStateFlow.asStateFlow()

    /**
     * Read once at construction; later remote config changes do not reach this instance.
     */
    val isMonetizationButtonAnimationEnabled: Boolean =
        repositoryRemoteConfig.isMonetizationButtonAnimationEnabled

    // subscription footer with a clickable privacy policy link
    val subscriptionLegalText: SpannableString

    init {
        val termsTextMetadata = termsTextRepository.getTermsTextMetadata(
            repositoryString.getString(R.string.subscription_footer)
        )

        subscriptionLegalText = SpannableString(termsTextMetadata.termsText)
        setupSecurityPolicySpan(subscriptionLegalText, termsTextMetadata, colorAccent)

        // Every true emission sends Dismiss, so the UI may get Dismiss more than once, for example
        // together with one from onCloseClick.
        viewModelScope.launch {
            repositoryBilling.hasPremiumStateFlow.collectLatest {
                if (it) {
                    eventsChannel.send(Event.Dismiss)
                }
            }
        }

        viewModelScope.launch {
            // If the paywall request throws, the coroutine ends. View data then stays null, the
            // selection stays -1 and no paywall event is logged.
            val paywall = try {
                repositoryBilling.getMonetizationOnboardingPaywall()
            } catch (t: Throwable) {
                return@launch
            }

            // Event: show Paywall
            repositoryBilling.logShowPaywall(paywall)

            // Assigned before the view data is published, so by the time products appear on
            // screen, click handlers can resolve them.
            products = paywall.products
            val viewDataProducts =
                paywall.products.map {
                    MonetizationOnboardingViewData.ProductViewData(
                        billingPeriod = it.period,
                        durationNumber = getBillingPeriodDuration(it.period),
                        durationTitle = getBillingPeriodTitle(it.period),
                        durationTitleAlt = getBillingPeriodTitleAlt(it.period),
                        price = it.price,
                        pricePerWeek = it.weeklyPrice,
                        pricePerMonth = it.monthlyPrice,
                        hasFreeTrialPeriod = it.hasFreeTrialPeriod
                    )
                }

            // A version passed in the arguments takes precedence over the one the paywall returns.
            val paywallVersion = arguments.version ?: paywall.version

            viewDataMutableStateFlow.value = MonetizationOnboardingViewData(
                version = paywallVersion,
                products = viewDataProducts
            )

            // Three products select the middle one (index 1) unless the version is AVATOON, which
            // selects the first. Any other non-zero count selects index 0, and an empty list keeps
            // -1.
            val defaultProductIndex = when (viewDataProducts.size) {
                0 -> -1
                1 -> 0
                2 -> 0
                3 -> when (paywallVersion) {
                    MonetizationOnboardingPaywallVersion.AVATOON -> 0
                    else -> 1
                }
                else -> 0
            }
            // Set after the view data, so a tap landing between the two writes is overwritten by
            // this default.
            selectedProductIndexMutableStateFlow.value = defaultProductIndex
        }
    }

    fun onResume() {
        serviceBilling.refresh()
    }

    /**
     * A null period is shown as the infinity sign instead of a number.
     */
    private fun getBillingPeriodDuration(billingPeriod: BillingPeriod?): String {
        return when (billingPeriod) {
            null -> INFINITY_SIGN
            else -> getBillingPeriodDurationForSubscriptionAsString(billingPeriod)
        }
    }

    private fun getBillingPeriodDurationForSubscriptionAsString(billingPeriod: BillingPeriod) =
        getBillingPeriodDurationForSubscription(billingPeriod).toString()

    /**
     * The number pairs with the title built from the same period. For example, EVERY_3_MONTHS
     * gives "3" with the month plural for quantity 3, while YEARLY gives 1 with a fixed year
     * string.
     */
    private fun getBillingPeriodDurationForSubscription(billingPeriod: BillingPeriod): Int {
        return when (billingPeriod) {
            BillingPeriod.WEEKLY -> 1
            BillingPeriod.EVERY_4_WEEKS -> 4
            BillingPeriod.MONTHLY -> 1
            BillingPeriod.EVERY_3_MONTHS -> 3
            BillingPeriod.EVERY_6_MONTHS -> 6
            BillingPeriod.YEARLY -> 1
        }
    }

    /**
     * Feeds the same count into the plural resources so the unit word agrees with
     * getBillingPeriodDuration; only YEARLY and null use fixed strings.
     */
    private fun getBillingPeriodTitle(billingPeriod: BillingPeriod?): String {
        return when (billingPeriod) {
            null -> {
                repositoryString.getString(R.string.monetization_onboarding_subscription_forever)
            }
            else -> {
                when (billingPeriod) {
                    BillingPeriod.WEEKLY -> {
                        repositoryString.getQuantityString(
                            R.plurals.week_plurals,
                            getBillingPeriodDurationForSubscription(billingPeriod)
                        )
                    }
                    BillingPeriod.EVERY_4_WEEKS -> {
                        repositoryString.getQuantityString(
                            R.plurals.week_plurals,
                            getBillingPeriodDurationForSubscription(billingPeriod)
                        )
                    }
                    BillingPeriod.MONTHLY -> {
                        repositoryString.getQuantityString(
                            R.plurals.month,
                            getBillingPeriodDurationForSubscription(billingPeriod)
                        )
                    }
                    BillingPeriod.EVERY_3_MONTHS -> {
                        repositoryString.getQuantityString(
                            R.plurals.month,
                            getBillingPeriodDurationForSubscription(billingPeriod)
                        )
                    }
                    BillingPeriod.EVERY_6_MONTHS -> {
                        repositoryString.getQuantityString(
                            R.plurals.month,
                            getBillingPeriodDurationForSubscription(billingPeriod)
                        )
                    }
                    BillingPeriod.YEARLY -> {
                        repositoryString.getString(R.string.monetization_onboarding_subscription_year)
                    }
                }
            }
        }
    }

    /**
     * Gives a per-unit phrase for single-unit periods. Multi-unit periods (4 weeks, 3 and 6
     * months) get an empty string.
     */
    private fun getBillingPeriodTitleAlt(billingPeriodTitle: BillingPeriod?): String {
        return when (billingPeriodTitle) {
            null -> {
                repositoryString.getString(R.string.monetization_onboarding_subscription_forever)
            }
            else -> {
                when (billingPeriodTitle) {
                    BillingPeriod.WEEKLY -> {
                        repositoryString.getString(R.string.monetization_onboarding_subscription_in_week)
                    }
                    BillingPeriod.EVERY_4_WEEKS -> {
                        ""
                    }
                    BillingPeriod.MONTHLY -> {
                        repositoryString.getString(R.string.monetization_onboarding_subscription_in_month)
                    }
                    BillingPeriod.EVERY_3_MONTHS -> {
                        ""
                    }
                    BillingPeriod.EVERY_6_MONTHS -> {
                        ""
                    }
                    BillingPeriod.YEARLY -> {
                        repositoryString.getString(R.string.monetization_onboarding_subscription_in_year)
                    }
                }
            }
        }
    }

    /**
     * The selection changes even when the index has no product. Logging and purchase happen only
     * when products is loaded and holds that index.
     */
    override fun onProductClick(productIndex: Int) {
        val previousProductIndex = selectedProductIndexMutableStateFlow.value

        selectedProductIndexMutableStateFlow.value = productIndex

        // With single-tap off, tapping index 1 while 0 is selected only selects it; tapping 1
        // again purchases. The first tap on the default selection buys at once.
        products?.getOrNull(productIndex)?.let {
            mira.logEventSubscriptionPlanTapped(it.productId)

            // if "single tap purchase" is enabled, then purchase product
            // if "double tap purchase" is enabled, then purchase product only if product was previously selected
            if (repositoryRemoteConfig.isSingleTapPurchaseEnabled ||
                previousProductIndex == productIndex
            ) {
                purchaseProduct(it)
            }
        }
    }

    /**
     * The position is always reported as the top of the screen.
     */
    override fun onCloseClick() {
        mira.logEventMonetizationOnboardingSkipButtonTapped(MiraMonetizationOnboardingSkipButtonPosition.TOP_OF_SCREEN)
        // trySend does not suspend, which lets a plain callback send; on this unlimited channel it
        // fails only once the channel is closed.
        eventsChannel.trySend(Event.Dismiss)
    }


    /**
     * Does nothing when nothing is selected (-1) or the paywall has not loaded.
     */
    override fun onContinueClick() {
        val selectedProductIndex = selectedProductIndexStateFlow.value
        products?.getOrNull(selectedProductIndex)?.let {
            // Event: subscription button tapped
            mira.logEventSubscriptionButtonTapped(it.productId)
            purchaseProduct(it)
        }
    }



    /**
     * Only emits the event; the screen collecting eventsFlow carries out the purchase.
     */
    private fun purchaseProduct(product: PremiumProduct) {
        eventsChannel.trySend(Event.PurchaseProduct(product))
    }

    /**
     * The repository marks a missing privacy phrase with -1 bounds, and then the text is left
     * plain. Both spans cover the same range with exclusive bounds, so text inserted at either
     * edge is not linked.
     */
    private fun setupSecurityPolicySpan(
        termsText: SpannableString,
        termsTextMetadata: TermsTextRepository.TermsTextMetadata,
        @ColorInt colorAccent: Int
    ) {
        if (termsTextMetadata.polBeginning != -1 && termsTextMetadata.polEnd != -1) {
            termsText.setSpan(
                object : ClickableSpan() {
                    override fun onClick(v: View) {
                        navigateToPrivacy()
                    }

                    // Keeps the default link styling except the underline.
                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        ds.isUnderlineText = false
                    }
                }, termsTextMetadata.polBeginning, termsTextMetadata.polEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            termsText.setSpan(
                ForegroundColorSpan(colorAccent),
                termsTextMetadata.polBeginning,
                termsTextMetadata.polEnd,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
    }

    /**
     * Opens the privacy policy URL string in an external browser through the activity navigator.
     */
    private fun navigateToPrivacy() {
        navigatorActivity.navigateToExternalBrowser(
            repositoryString.getString(com.velralia.app.feature.termstext.R.string.mirror_privacy_policy_url)
        )
    }

    companion object {
        /**
         * Shown as the duration for a product with no billing period.
         */
        private const val INFINITY_SIGN = "∞"
    }
}
