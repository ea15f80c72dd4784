/*
 * Shows one merch product: its name, the price and image of the selected colour, and a horizontal
 * colour strip, with buttons to change the sticker or open the store. The view model comes from
 * Kodein through a saved-state factory. The screen only draws the view model's state and forwards
 * clicks, and colour picks come back from the adapter's event flow. Both collectors start once the
 * view's lifecycle is resumed and pause whenever it drops below that.
 */
package com.velralia.app.feature.zazzle

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.velralia.app.feature.zazzle.databinding.FragmentZazzleProductDetailsBinding
import com.velralia.core.fragments.MirrorFragment
import kotlinx.coroutines.flow.collect
import org.kodein.di.KodeinAware
import org.kodein.di.android.x.closestKodein
import org.kodein.di.direct
import org.kodein.di.generic.factory

/**
 * Needs its arguments set by newInstance; the view model fails without the product under
 * ARGUMENT_PRODUCT.
 */
class ZazzleProductDetailsFragment : MirrorFragment(), KodeinAware {

    override val kodein by closestKodein()

    /**
     * The container's factory builds the view model from the saved state, which holds the
     * arguments.
     */
    private val viewModel: ZazzleProductDetailsViewModel by viewModels {
        // Passing the arguments as default values is what puts ARGUMENT_PRODUCT into the handle;
        // after process death the restored handle supplies it instead.
        object : AbstractSavedStateViewModelFactory(this, arguments) {
            override fun <T : ViewModel> create(key: String, modelClass: Class<T>, handle: SavedStateHandle): T {
                // Kodein's factory yields ZazzleProductDetailsViewModel, the only class this
                // delegate asks for, so the cast holds.
                @Suppress("UNCHECKED_CAST")
                return kodein.direct.factory<SavedStateHandle, ZazzleProductDetailsViewModel>()(handle) as T
            }
        }
    }

    /**
     * Kept as a fragment field, so it outlives the view across back-stack trips and is attached to
     * each new RecyclerView.
     */
    private val colorsAdapter = ZazzleProductDetailsColorSelectorAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return FragmentZazzleProductDetailsBinding.inflate(inflater, container, false).root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val binding = FragmentZazzleProductDetailsBinding.bind(view)
        // Pops this page from the merch flow's child back stack; popping the last entry there
        // leaves the flow.
        binding.toolbar.setNavigationOnClickListener { parentFragmentManager.popBackStack() }
        binding.colorSelector.layoutManager = LinearLayoutManager(view.context, LinearLayoutManager.HORIZONTAL, false)
        binding.colorSelector.adapter = colorsAdapter
        binding.changeSticker.setOnClickListener { viewModel.onChangeStickerClicked() }
        binding.openStore.setOnClickListener { viewModel.onOpenStoreClicked() }

        viewLifecycleOwner.lifecycleScope.launchWhenResumed {
            // Every state redraws the whole page: name, the selected colour's price and image, and
            // the colour strip with its selection.
            viewModel.stateFlow.collect { state ->
                binding.productName.text = state.product.name
                binding.productPrice.text = state.selectedColor.price
                colorsAdapter.setColors(state.product.colors, state.selectedColorIndex)
                // Bound to the image view's lifecycle; each new load replaces the previous request
                // in the same view.
                Glide.with(binding.productImage)
                    .load(state.selectedColor.imageUrl)
                    .into(binding.productImage)
            }
        }

        viewLifecycleOwner.lifecycleScope.launchWhenResumed {
            // A picked colour goes to the view model, whose next state moves the strip's
            // selection.
            colorsAdapter.eventsFlow.collect { event ->
                when (event) {
                    is ZazzleProductDetailsColorSelectorAdapter.Event.ColorSelected -> viewModel.onColorSelected(event.color)
                }
            }
        }
    }

    companion object {
        /**
         * The back-stack name of this screen: the sticker picker pops back to it by this name.
         */
        const val TAG = "com.velralia.app.feature.zazzle.ZazzleProductDetailsFragment"

        /**
         * Shared with ZazzleProductDetailsViewModel, which reads the product from its saved state
         * under this key.
         */
        const val ARGUMENT_PRODUCT = "product"

        fun newInstance(product: ZazzleProduct): ZazzleProductDetailsFragment {
            return ZazzleProductDetailsFragment().apply {
                arguments = bundleOf(ARGUMENT_PRODUCT to product)
            }
        }
    }
}
