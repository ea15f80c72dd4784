/*
 * Shows products in a RecyclerView and turns taps on them into events that callers read from
 * eventsFlow. setProducts stores the list, and rebuildItems wraps each product as an item, diffs
 * the new items against the current ones with DiffUtil, and dispatches the changes. Each product
 * holder has its own unlimited channel for clicks. When the holder attaches to the window, a
 * coroutine relays that channel into the adapter's channel, and the coroutine is cancelled when
 * the holder detaches. View types travel as ItemViewType ordinals: getItemViewType returns the
 * ordinal and onCreateViewHolder indexes values() with it.
 */
package com.velralia.app.feature.zazzle

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.velralia.app.feature.zazzle.ZazzleProductsAdapter.Item.ProductItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.collect

class ZazzleProductsAdapter : RecyclerView.Adapter<ZazzleProductsAdapter.ViewHolder>() {

    sealed class Event {
        data class ProductClicked(val product: ZazzleProduct) : Event()
    }

    /**
     * Each item carries its own view type, so getItemViewType and the diff callback can branch on
     * it without type checks.
     */
    sealed class Item(val itemViewType: ItemViewType) {
        object HeaderItem : Item(itemViewType = ItemViewType.HEADER)
        data class ProductItem(val product: ZazzleProduct) : Item(itemViewType = ItemViewType.PRODUCT)
    }

    /**
     * The ordinals serve as RecyclerView's integer view types in both directions, so
     * getItemViewType and onCreateViewHolder always agree on the mapping.
     */
    enum class ItemViewType {
        HEADER,
        PRODUCT
    }

    sealed class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        class HeaderViewHolder(headerView: GridItemHeaderView) : ViewHolder(headerView)
        class ProductViewHolder(private val productView: GridItemProductView) : ViewHolder(productView) {

            /**
             * With unlimited capacity, trySendBlocking in the click listener never waits, and
             * events queue until the adapter's relay collects them.
             */
            private val eventsChannel: Channel<Event> = Channel(Channel.UNLIMITED)
            val eventsFlow = eventsChannel.receiveAsFlow()

            /**
             * Set only by bind, so the view must be bound before it can be clicked, because
             * reading this property while unset throws.
             */
            private lateinit var currentItem: ProductItem

            init {
                productView.setOnClickListener {
                    // The product is read at click time, so a reused holder reports the item it is
                    // currently bound to.
                    val product = currentItem.product

                    eventsChannel.trySendBlocking(Event.ProductClicked(product))
                }
            }

            fun bind(item: ProductItem) {
                this.currentItem = item

                productView.setProduct(product = item.product)
            }
        }
    }

    private class DiffUtilCallback(
        private val itemsOld: List<Item>,
        private val itemsNew: List<Item>
    ) : DiffUtil.Callback() {
        override fun getOldListSize(): Int = itemsOld.size

        override fun getNewListSize(): Int = itemsNew.size

        /**
         * Headers always match each other, and products match by id alone, so a product whose
         * other fields changed keeps its row and areContentsTheSame decides whether to rebind it.
         */
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldItem = itemsOld[oldItemPosition]
            val newItem = itemsNew[newItemPosition]

            if (oldItem.itemViewType != newItem.itemViewType) {
                return false
            }

            return when (oldItem.itemViewType) {
                ItemViewType.HEADER -> {
                    true
                }
                ItemViewType.PRODUCT -> {
                    // These casts cannot fail, because only ProductItem has the PRODUCT type and
                    // both types were checked equal above.
                    oldItem as ProductItem
                    newItem as ProductItem

                    oldItem.product.id == newItem.product.id
                }
            }
        }

        /**
         * Uses the data-class equality of ProductItem, which compares the wrapped products, or
         * object identity for HeaderItem.
         */
        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return itemsOld[oldItemPosition] == itemsNew[newItemPosition]
        }
    }

    /**
     * Stays null until setProducts is first called, and rebuildItems treats null as an empty list.
     */
    private var products: List<ZazzleProduct>? = null

    private var items: List<Item> = emptyList()

    /**
     * Merges the click events of all attached product holders into the single flow that callers
     * collect.
     */
    private val eventsChannel: Channel<Event> = Channel(Channel.UNLIMITED)
    val eventsFlow = eventsChannel.receiveAsFlow()

    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    /**
     * Holds one relay job per attached holder, and the null check on attach stops a second
     * collector from starting for the same holder.
     */
    private val holderJobs = mutableMapOf<ViewHolder.ProductViewHolder, Job>()

    override fun onViewAttachedToWindow(holder: ViewHolder) {
        super.onViewAttachedToWindow(holder)
        if (holder is ViewHolder.ProductViewHolder && holderJobs[holder] == null) {
            // Forward the holder's click events to the adapter's events channel
            holderJobs[holder] = coroutineScope.launch {
                holder.eventsFlow.collect { event ->
                    eventsChannel.send(event)
                }
            }
        }
    }

    override fun onViewDetachedFromWindow(holder: ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        if (holder is ViewHolder.ProductViewHolder) {
            // Cancelling the job stops the relay, and clicks sent while the holder is detached
            // wait in its own channel.
            holderJobs.remove(holder)?.cancel()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // For example, a viewType of 1 selects PRODUCT, the ordinal that getItemViewType returned
        // for that position.
        val itemViewType = ItemViewType.values()[viewType]

        return when (itemViewType) {
            ItemViewType.HEADER -> {
                val headerView = GridItemHeaderView(parent.context)

                ViewHolder.HeaderViewHolder(headerView = headerView)
            }
            ItemViewType.PRODUCT -> {
                val itemView = GridItemProductView(parent.context)

                val viewHolder = ViewHolder.ProductViewHolder(productView = itemView)

                viewHolder
            }
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Headers have no data to bind, and the cast matches because the holder was created for
        // this position's view type.
        when (holder) {
            is ViewHolder.HeaderViewHolder -> Unit
            is ViewHolder.ProductViewHolder -> holder.bind(items[position] as Item.ProductItem)
        }
    }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int {
        return getItemViewTypeEnum(position).ordinal
    }

    fun getItemViewTypeEnum(position: Int): ItemViewType {
        return items[position].itemViewType
    }

    fun setProducts(products: List<ZazzleProduct>) {
        this.products = products

        rebuildItems()
    }

    private fun rebuildItems() {
        val adapterItems = mutableListOf<Item>()

        products?.let { currentProducts ->
            val productAdapterItems = currentProducts.map { ProductItem(product = it) }

            adapterItems += productAdapterItems
        }

        // Passing false turns off move detection, so reordered products are dispatched as removals
        // and insertions, and the diff runs on the calling thread.
        val diffUtilResult = DiffUtil.calculateDiff(
            DiffUtilCallback(itemsOld = items, itemsNew = adapterItems),
            false
        )

        // Items are swapped before dispatching because the notifications make RecyclerView read
        // getItemCount and bind against the new list.
        items = adapterItems

        diffUtilResult.dispatchUpdatesTo(this)
    }
}
