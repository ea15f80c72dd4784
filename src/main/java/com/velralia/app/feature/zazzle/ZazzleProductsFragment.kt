/*
 * Shows products in a two-column grid where header rows span the full width, with an optional back
 * toolbar and a discount banner and promo code texts taken from the view model. Product lists flow
 * from the view model's productsFlow into the adapter. Click events flow back from the adapter's
 * eventsFlow, are logged through Mira, then go to the view model. Both collections run only while
 * the view is resumed. newInstance stores the back-button flag in the arguments, and
 * ProductItemDecoration spaces product cells by column.
 */
package com.velralia.app.feature.zazzle

import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velralia.core.kodein.KodeinViewModelFactory
import com.velralia.core.fragments.MirrorFragment
import com.velralia.mira.Mira
import org.kodein.di.KodeinAware
import org.kodein.di.android.x.closestKodein
import org.kodein.di.generic.instance
import kotlinx.coroutines.flow.collect

class ZazzleProductsFragment : MirrorFragment(), KodeinAware {

    override val kodein by closestKodein()

    private val mira by instance<Mira>()

    /**
     * The view model is built through KodeinViewModelFactory with this fragment's kodein, so its
     * dependencies resolve from the closest Kodein container.
     */
    private val viewModel: ZazzleProductsViewModel by viewModels { KodeinViewModelFactory(kodein) }

    private val productsAdapter = ZazzleProductsAdapter()

    /**
     * Lazy, so the arguments are read on first use in onViewCreated rather than at construction;
     * requireArguments throws IllegalStateException if no arguments bundle was set.
     */
    private val shouldDisplayBackButton by lazy {
        requireArguments().getBoolean(ARGUMENT_SHOULD_DISPLAY_BACK_BUTTON)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_zazzle_products, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The navigation click pops the parent fragment manager's back stack; when the flag is
        // false the whole toolbar is hidden, not just its icon.
        view.findViewById<Toolbar>(R.id.toolbar).apply {
            setNavigationOnClickListener {
                parentFragmentManager.popBackStack()
            }

            isVisible = shouldDisplayBackButton
        }

        view.findViewById<RecyclerView>(R.id.recyclerView).apply {
            // A header takes all SPAN_COUNT spans so it sits alone on its row, and each product
            // takes one span, so products pair up two per row.
            layoutManager = GridLayoutManager(view.context, SPAN_COUNT, GridLayoutManager.VERTICAL, false).apply {
                spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int {
                        return when (productsAdapter.getItemViewTypeEnum(position)) {
                            ZazzleProductsAdapter.ItemViewType.HEADER -> SPAN_COUNT
                            ZazzleProductsAdapter.ItemViewType.PRODUCT -> 1
                        }
                    }
                }
            }

            adapter = productsAdapter

            addItemDecoration(ProductItemDecoration(view.context))
        }

        // Visibility is read once when the view is built; later changes to the view model value do
        // not reach the banner.
        view.findViewById<View>(R.id.discountBanner).apply {
            visibility = viewModel.discountBannerVisibility

            setOnClickListener {
                viewModel.onDiscountBannerClicked()
            }
        }

        view.findViewById<TextView>(R.id.promoCode).apply {
            text = viewModel.promoCode
        }

        view.findViewById<TextView>(R.id.promoCodeDiscount).apply {
            text = viewModel.promoCodeDiscount
        }

        // launchWhenResumed pauses collection below RESUMED and cancels it when the view is
        // destroyed, so each new view starts fresh collectors.
        viewLifecycleOwner.lifecycleScope.launchWhenResumed {
            viewModel.productsFlow.collect(productsAdapter::setProducts)
        }

        viewLifecycleOwner.lifecycleScope.launchWhenResumed {
            // Each click is logged with the product id before the view model handles it.
            productsAdapter.eventsFlow.collect { event ->
                when (event) {
                    is ZazzleProductsAdapter.Event.ProductClicked -> {
                        mira.logEventMerchProductSelected(event.product.id)

                        viewModel.onProductClicked(event.product)
                    }
                }
            }
        }
    }

    /**
     * The open event is logged on every resume, so returning to this screen logs it again.
     */
    override fun onResume() {
        super.onResume()

        mira.logEventMerchScreenOpened()
    }

    companion object {
        private const val ARGUMENT_SHOULD_DISPLAY_BACK_BUTTON = "should_display_back_button"

        private const val SPAN_COUNT = 2

        /**
         * With the default false, the toolbar stays hidden.
         */
        fun newInstance(shouldDisplayBackButton: Boolean = false): ZazzleProductsFragment {
            return ZazzleProductsFragment().apply {
                arguments = bundleOf(ARGUMENT_SHOULD_DISPLAY_BACK_BUTTON to shouldDisplayBackButton)
            }
        }
    }

    /**
     * Each product gets the outer margin on its screen-edge side, the inner margin on the side
     * facing the other column, and verticalMargin below but nothing above. With outer 16 and inner
     * 8, column 0 gets left 16 and right 8, and column 1 gets left 8 and right 16.
     */
    private class ProductItemDecoration(context: Context) : RecyclerView.ItemDecoration() {
        private val horizontalMarginInner = context.resources
            .getDimensionPixelSize(R.dimen.zazzle_product_items_grid_cell_horizontal_inner_margin)

        private val horizontalMarginOuter = context.resources
            .getDimensionPixelSize(R.dimen.zazzle_product_items_grid_cell_horizontal_outer_margin)

        private val verticalMargin = context.resources
            .getDimensionPixelSize(R.dimen.zazzle_product_items_grid_cell_vertical_margin)

        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            // The cast ties this decoration to ZazzleProductsAdapter, whose item types decide the
            // offsets.
            val adapter = parent.adapter as ZazzleProductsAdapter

            val itemPosition = parent.getChildAdapterPosition(view)

            when (adapter.getItemViewTypeEnum(itemPosition)) {
                ZazzleProductsAdapter.ItemViewType.HEADER -> {
                    // The base implementation gives headers zero offsets on every side.
                    super.getItemOffsets(outRect, view, parent, state)
                }
                ZazzleProductsAdapter.ItemViewType.PRODUCT -> {
                    // Parity of the span index within the row picks the side: even columns get the
                    // outer margin on the left, odd ones on the right. The check is hard-coded to two
                    // columns, so it must change together with SPAN_COUNT.
                    val layoutManager = parent.layoutManager as GridLayoutManager
                    // Span indexes restart after a full-width header. For header, P, P, P the
                    // products get indexes 0, 1, 0, so the third product is treated as a left
                    // column again.
                    if (layoutManager.spanSizeLookup.getSpanIndex(itemPosition, layoutManager.spanCount) % 2 == 0) {
                        outRect.set(
                            horizontalMarginOuter,
                            0,
                            horizontalMarginInner,
                            verticalMargin
                        )
                    } else {
                        outRect.set(
                            horizontalMarginInner,
                            0,
                            horizontalMarginOuter,
                            verticalMargin
                        )
                    }
                }
            }
        }
    }
}
