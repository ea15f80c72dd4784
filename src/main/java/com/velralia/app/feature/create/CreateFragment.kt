/*
 * Shows the Create screen as a list whose sections come from the view model's items flow, and
 * turns the screen's events into navigation. Taps in each section call the view model, which sends
 * a CreateEvent through the bus. This screen reads the bus and opens the stories or sticker
 * constructor, the paywall, or merch. The adapter picks a view for each section by the section's
 * enum ordinal and rebinds every row whenever a new list arrives.
 */
package com.velralia.app.feature.create

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velralia.app.MainNavigator
import com.velralia.app.MirrorNavigator
import com.velralia.app.feature.create.databinding.FeatureCreateFragmentCreateBinding
import com.velralia.app.feature.create.databinding.FeatureCreateViewCreateStickerBinding
import com.velralia.app.feature.create.databinding.FeatureCreateViewStoriesBinding
import com.velralia.app.feature.create.databinding.FeatureCreateViewZazzleBinding
import com.velralia.app.feature.create.domain.CreateItemSection
import com.velralia.app.feature.zazzle.ZazzleNavigationFragment
import com.velralia.app.widgets.ImagePreviewView
import com.velralia.core.coroutines.collectWhenResumed
import com.velralia.core.fragments.MirrorFragment
import com.velralia.core.kodein.KodeinViewModelFactory
import com.velralia.mira.MiraMonetizationOnboardingSource
import org.kodein.di.KodeinAware
import org.kodein.di.android.x.closestKodein
import org.kodein.di.generic.instance

/**
 * The Create screen: shortcut buttons, story backgrounds, the create-sticker banner and merch
 * products. It hosts its own navigation: the stories and sticker constructors and the paywall go
 * through the app's navigators, merch opens in place of this screen.
 */
class CreateFragment : MirrorFragment(), KodeinAware {

    override val kodein by closestKodein()

    /**
     * The bus's unlimited buffer keeps events sent while this screen isn't collecting, and each
     * event reaches one collector once.
     */
    private val receiverCreateEvents: CreateEventsReceiver by instance()
    private val navigatorMain: MainNavigator by instance()
    private val navigatorMirror: MirrorNavigator by instance()

    /**
     * The factory is given this screen's kodein to build the view model, so the view model's
     * constructor arguments come from the dependency graph.
     */
    private val viewModel by viewModels<CreateViewModel> { KodeinViewModelFactory(kodein) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return FeatureCreateFragmentCreateBinding.inflate(inflater, container, false).root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The layout's root is the list itself, so binding the created view gives the RecyclerView
        // directly.
        val recyclerView = FeatureCreateFragmentCreateBinding.bind(view).root
        val adapter = ItemsAdapter(viewModel)
        recyclerView.layoutManager = LinearLayoutManager(view.context)
        recyclerView.adapter = adapter

        // Each new list replaces the adapter's items wholesale; collection is tied to the view
        // lifecycle, not the fragment's.
        viewModel.itemsFlow.collectWhenResumed(viewLifecycleOwner) { items -> adapter.setItems(items) }

        receiverCreateEvents.eventsFlow.collectWhenResumed(viewLifecycleOwner) { event -> onCreateEvent(event) }
    }

    private fun onCreateEvent(event: CreateEvent) {
        when (event) {
            is CreateEvent.CreateStory -> navigatorMain.navigateToStoriesConstructor(event.background)
            CreateEvent.CreateStickerWithText -> navigatorMain.navigateToStickerConstructor()
            // Sent when a premium story background is tapped without premium.
            CreateEvent.ShowMonetizationOnboarding ->
                navigatorMirror.navigateToMonetizationOnboarding(MiraMonetizationOnboardingSource.STORIES)
            // Merch takes this screen's place in its container; back steps through merch's own
            // screens first (primary navigation), then returns here.
            is CreateEvent.NavigateToZazzleProduct -> ZazzleNavigationFragment.newInstance(event.zazzleProduct).let { merch ->
                parentFragmentManager.beginTransaction()
                    .replace(id, merch)
                    .setPrimaryNavigationFragment(merch)
                    .addToBackStack(null)
                    .commit()
            }
        }
    }

    private class ItemsAdapter(private val viewModel: CreateViewModel) : RecyclerView.Adapter<ItemsAdapter.ViewHolder>() {

        private var items: List<CreateViewModel.Item> = emptyList()

        fun setItems(items: List<CreateViewModel.Item>) {
            this.items = items
            notifyDataSetChanged()
        }

        override fun getItemCount() = items.size

        /**
         * The section's ordinal is the view type, and onCreateViewHolder maps it back with
         * values(). Each section shows at most once, since the sections list filters the enum's
         * constants.
         */
        override fun getItemViewType(position: Int) = items[position].section.ordinal

        /**
         * Button listeners are set once here, at creation, because they call the view model with
         * no per-row data; previews get theirs in onBindViewHolder.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            return when (CreateItemSection.values()[viewType]) {
                // Built in code rather than inflated, so it needs list layout params to span the
                // width.
                CreateItemSection.Buttons -> ViewHolder(ButtonsView(parent.context).apply {
                    layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
                    setOnButtonStoriesClicked { viewModel.onCreateStoryClicked() }
                    setOnButtonStickerClicked { viewModel.onCreateStickerClicked() }
                    setOnButtonZazzleClicked { viewModel.onStoreClicked(null) }
                })
                CreateItemSection.Stories -> ViewHolder(FeatureCreateViewStoriesBinding.inflate(inflater, parent, false).apply {
                    buttonCreateStory.setOnClickListener { viewModel.onCreateStoryClicked() }
                }.root)
                CreateItemSection.CustomSticker -> ViewHolder(FeatureCreateViewCreateStickerBinding.inflate(inflater, parent, false).apply {
                    buttonCreateSticker.setOnClickListener { viewModel.onCreateStickerClicked() }
                }.root)
                CreateItemSection.Store -> ViewHolder(FeatureCreateViewZazzleBinding.inflate(inflater, parent, false).apply {
                    buttonCreateMerch.setOnClickListener { viewModel.onStoreClicked(null) }
                }.root)
            }
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            when (val item = items[position]) {
                is CreateViewModel.Item.Buttons -> (holder.itemView as ButtonsView).setCreateItemsButtons(item.buttons)
                is CreateViewModel.Item.Stories -> FeatureCreateViewStoriesBinding.bind(holder.itemView).apply {
                    // The three previews show the first backgrounds; a tap opens the story on one.
                    listOf(buttonStories, buttonCustomSticker, cardBackground).forEachIndexed { index, preview ->
                        val background = item.backgrounds.getOrNull(index)
                        // The listener only runs when the preview is shown, which needs a preview
                        // URL and so a background, so the non-null assertion holds.
                        bindPreview(preview, background?.previewUrl) { viewModel.onStoryBackgroundClicked(background!!) }
                        // Locked only for a premium background the user lacks premium for; a
                        // missing background leaves the preview unlocked.
                        preview.setIsLocked(background != null && background.isPremium && !item.hasPremium)
                    }
                }
                is CreateViewModel.Item.Store -> FeatureCreateViewZazzleBinding.bind(holder.itemView).apply {
                    // The store layout uses the same three preview view ids as the stories
                    // section.
                    listOf(buttonStories, buttonCustomSticker, cardBackground).forEachIndexed { index, preview ->
                        val product = item.products.getOrNull(index)
                        // A product shows its first colour's image. A product with no colours, or
                        // no product at that index, hides the preview: with two products, for
                        // example, the third preview is hidden.
                        bindPreview(preview, product?.colors?.firstOrNull()?.imageUrl) { viewModel.onStoreClicked(product) }
                    }
                }
                // The sticker banner has nothing per row to bind; its button was wired at
                // creation.
                CreateViewModel.Item.CustomSticker -> Unit
            }
        }

        /**
         * A preview without an image to show is hidden.
         */
        private fun bindPreview(preview: ImagePreviewView, imageUrl: String?, onClick: () -> Unit) {
            // Listeners are set only on shown previews, so onClick runs only when an image URL was
            // given.
            preview.isVisible = imageUrl != null
            if (imageUrl != null) {
                preview.setImageUrl(imageUrl)
                preview.setOnClickListener { onClick() }
            }
        }

        class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
    }

    companion object {
        /**
         * Takes no arguments; everything the screen shows comes from the view model.
         */
        fun newInstance() = CreateFragment()
    }
}
