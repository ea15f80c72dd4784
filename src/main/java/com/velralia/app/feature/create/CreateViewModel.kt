/*
 * Builds the Create screen's list from story backgrounds, merch products and the premium state,
 * and turns taps into CreateEvents on the bus, logging some of them with mira. The list is a
 * StateFlow held in the view model's own scope, started by its first collector and cancelled in
 * onCleared.
 */
package com.velralia.app.feature.create

import androidx.lifecycle.ViewModel
import com.velralia.app.feature.create.data.CreateItemsRepository
import com.velralia.app.feature.create.domain.CreateItemButton
import com.velralia.app.feature.create.domain.CreateItemSection
import com.velralia.app.feature.zazzle.GetZazzleProductsFlowUseCase
import com.velralia.app.feature.zazzle.ZazzleProduct
import com.velralia.core.data.RemoteBackground
import com.velralia.core.data.repository.RemoteConfigRepository
import com.velralia.core.monetization.BillingRepository
import com.velralia.core.monetization.hasPremium
import com.velralia.feature.backgroundselector.BackgroundImageRepository
import com.velralia.feature.backgroundselector.BackgroundType
import com.velralia.mira.Mira
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.stateIn

/**
 * The Create screen: its sections in the order CreateItemsRepository gives, and the flows each
 * opens, sent as CreateEvents to the screen's host.
 */
internal class CreateViewModel(
    backgroundSelectorRepository: BackgroundImageRepository,
    private val billingRepository: BillingRepository,
    remoteConfigRepository: RemoteConfigRepository,
    private val sender: CreateEventsSender,
    getZazzleProductsFlowUseCase: GetZazzleProductsFlowUseCase,
    private val createItemsRepository: CreateItemsRepository,
    private val mira: Mira
) : ViewModel() {

    /**
     * Each item carries its section, which the screen's adapter uses as the view type.
     */
    sealed class Item(val section: CreateItemSection) {
        data class Buttons(val buttons: List<CreateItemButton>) : Item(CreateItemSection.Buttons)
        data class Stories(val backgrounds: List<RemoteBackground>, val hasPremium: Boolean) : Item(CreateItemSection.Stories)
        object CustomSticker : Item(CreateItemSection.CustomSticker)
        data class Store(val products: List<ZazzleProduct>) : Item(CreateItemSection.Store)
    }

    /**
     * A supervisor job keeps one failed child from cancelling the rest of the scope, and Default
     * runs the combine off the main thread.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    /**
     * Sections show at once; story backgrounds and products fill in as they arrive, and a failed
     * product load leaves the store section empty.
     */
    val itemsFlow: StateFlow<List<Item>> = combine(
        backgroundSelectorRepository.getLocalOrRemoteBackgroundsFlow(BackgroundType.Story).onStart { emit(emptyList()) },
        getZazzleProductsFlowUseCase.getProductsFlow().onStart { emit(emptyList()) }.catch { emit(emptyList()) },
        billingRepository.hasPremiumStateFlow
    ) { backgrounds, products, hasPremium ->
        createItemsRepository.createItemsSections.map { section ->
            when (section) {
                // Sections follow the repository's order, re-read on each emission, so a remote
                // config change shows on the next background, product or premium update.
                CreateItemSection.Buttons -> Item.Buttons(createItemsRepository.createItemsButtons)
                // The background list and the premium state travel together, so the screen can
                // lock premium previews without another lookup.
                CreateItemSection.Stories -> Item.Stories(backgrounds, hasPremium)
                CreateItemSection.CustomSticker -> Item.CustomSticker
                CreateItemSection.Store -> Item.Store(products)
            }
        }
    }.stateIn(coroutineScope, SharingStarted.Lazily, emptyList())

    /**
     * Opens the stories constructor with no preset background.
     */
    fun onCreateStoryClicked() {
        mira.logEventAddStoryTapped()
        sender.send(CreateEvent.CreateStory(null))
    }

    /**
     * A premium background without premium asks for it instead.
     */
    fun onStoryBackgroundClicked(background: RemoteBackground) {
        // Premium is read at tap time rather than taken from the list's item.
        if (background.isPremium && !billingRepository.hasPremium) {
            sender.send(CreateEvent.ShowMonetizationOnboarding)
        } else {
            // Logged the same way as the plain create-story button, and only when the story
            // actually opens.
            mira.logEventAddStoryTapped()
            sender.send(CreateEvent.CreateStory(background))
        }
    }

    /**
     * Sticker creation is sent without any logging.
     */
    fun onCreateStickerClicked() {
        sender.send(CreateEvent.CreateStickerWithText)
    }

    /**
     * Without a product the merch flow starts at its product grid.
     */
    fun onStoreClicked(product: ZazzleProduct?) {
        if (product != null) {
            // Only a chosen product is logged, by its id.
            mira.logEventMerchProductSelected(product.id)
        }
        sender.send(CreateEvent.NavigateToZazzleProduct(product))
    }

    override fun onCleared() {
        super.onCleared()

        // Stops the items flow's sharing coroutine, which Lazily would otherwise keep running.
        coroutineScope.cancel()
    }
}
