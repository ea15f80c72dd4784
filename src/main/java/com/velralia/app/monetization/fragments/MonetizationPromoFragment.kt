/*
 * Shows a promo paywall screen whose view model is built from an origin and a paywall id stored in
 * the fragment arguments. Once the view exists, the old price is struck through. Purchase and
 * close taps are passed to the view model, and a purchase tap is logged through mira first. Price
 * texts and trial visibility are redrawn from the view model's state flow. A fixed three-page
 * banner pager is handed, with its indicator, to an auto-scroll helper.
 */
package com.velralia.app.monetization.fragments

import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView
import com.velralia.app.R
import com.velralia.app.databinding.FragmentMonetizationPromoBinding
import com.velralia.app.monetization.MonetizationOnboardingBannerCarouselAutoScrollHelper
import com.velralia.app.monetization.MonetizationPromoViewModel
import com.velralia.core.coroutines.collectLatestWhenResumed
import com.velralia.core.fragments.MirrorFragment
import com.velralia.mira.Mira
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.x.closestKodein
import org.kodein.di.generic.instance

class MonetizationPromoFragment : MirrorFragment(), KodeinAware {

    override val kodein: Kodein by closestKodein()

    private val mira: Mira by instance()

    companion object {
        private const val ARGUMENT_ORIGIN = "origin"
        private const val ARGUMENT_PAYWALL_ID = "paywall_id"

        // Origin is always MAIN here; only the paywall id differs between callers.
        fun newInstance(paywallId: String): MonetizationPromoFragment {
            return MonetizationPromoFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(ARGUMENT_ORIGIN, MonetizationPromoViewModel.Origin.MAIN)
                    putString(ARGUMENT_PAYWALL_ID, paywallId)
                }
            }
        }
    }

    /**
     * Built lazily on first access, so the arguments must already hold both keys. A fragment not
     * made through newInstance fails here on the cast or the non-null assertion.
     */
    private val viewModel by viewModels<MonetizationPromoViewModel> {
        val params = requireArguments().run {
            val origin = getSerializable(ARGUMENT_ORIGIN) as MonetizationPromoViewModel.Origin
            val paywallId = getString(ARGUMENT_PAYWALL_ID)!!
            MonetizationPromoViewModel.Params(origin, paywallId)
        }

        MonetizationPromoViewModel.Factory(kodein, params)
    }

    /**
     * Assigned in onCreateView, so reading it before the view is created throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var viewBinding: FragmentMonetizationPromoBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        viewBinding = FragmentMonetizationPromoBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // OR keeps the existing paint flags and only adds strike-through, so the full price
        // appears crossed out beside the introductory price.
        viewBinding.textViewPriceOld.paintFlags =
            viewBinding.textViewPriceOld.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG

        viewBinding.unlockStickers.setOnClickListener {
            // The tap is logged before the purchase starts, and the host activity is passed to the
            // view model.
            mira.logEventOfferMonetizationPurchaseTapped()
            viewModel.unlockStickers(requireActivity())
        }

        viewBinding.close.setOnClickListener {
            viewModel.close()
        }

        val viewStateStateFlow = viewModel.viewStateStateFlow
        // With collectLatest, a newer state cancels any unfinished handling of the previous one,
        // so the texts end on the latest values.
        viewStateStateFlow.collectLatestWhenResumed(
            viewLifecycleOwner,
        ) { viewState ->
            viewBinding.textViewPriceOld.text = viewState.price
            viewBinding.textViewDiscount.text =
                viewState.introductoryDiscountPercent
            viewBinding.textViewPriceNew.text = viewState.introductoryPrice
            viewBinding.freeTrialPeriod.visibility = viewState.freeTrialPeriodTextVisibiliy
        }

        val adapter = BannerAdapter()
        with(viewBinding.viewPager) {
            // With only three pages, a limit of 3 keeps every banner page built while the pager
            // scrolls.
            offscreenPageLimit = 3
            this.adapter = adapter

            MonetizationOnboardingBannerCarouselAutoScrollHelper.launchViewPagerAutoScroll(
                viewLifecycleOwner,
                this,
                adapter,
                viewBinding.viewPagerIndicator
            )
        }
    }

    private class BannerAdapter : RecyclerView.Adapter<BannerAdapter.ViewHolder>() {

        private sealed class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            class Banner1ViewHolder(itemView: View) : ViewHolder(itemView)
            class Banner2ViewHolder(itemView: View) : ViewHolder(itemView)
            class Banner3ViewHolder(itemView: View) : ViewHolder(itemView)
        }

        /**
         * viewType is a layout resource id from getItemViewType, so it is inflated directly.
         * Inflating with a null parent drops the root's layout params, so full-size params are set
         * explicitly.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            return inflater.inflate(viewType, null, false).apply {
                layoutParams = RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT,
                    RecyclerView.LayoutParams.MATCH_PARENT,
                )
            }.let { view ->
                when (viewType) {
                    R.layout.view_promo_banner_1 -> ViewHolder.Banner1ViewHolder(view)
                    R.layout.view_promo_banner_2 -> ViewHolder.Banner2ViewHolder(view)
                    R.layout.view_promo_banner_3 -> ViewHolder.Banner3ViewHolder(view)
                    else -> throw IllegalArgumentException("Wrong viewType $viewType.")
                }
            }
        }

        /**
         * Page positions map to layout ids, and those ids double as view types. For example,
         * position 1 gives view_promo_banner_2, which onCreateViewHolder turns into a
         * Banner2ViewHolder. Positions above 2 throw, which matches an item count of 3.
         */
        override fun getItemViewType(position: Int): Int {
            return when (position) {
                0 -> R.layout.view_promo_banner_1
                1 -> R.layout.view_promo_banner_2
                2 -> R.layout.view_promo_banner_3
                else -> throw IllegalArgumentException("Wrong position $position.")
            }
        }

        override fun getItemCount(): Int = 3

        /**
         * Every banner is a fixed layout with no per-position data, so there is nothing to bind.
         */
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        }
    }
}
