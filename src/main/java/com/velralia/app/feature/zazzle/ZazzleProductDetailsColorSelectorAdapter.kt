/*
 * Shows a list of color swatches, keeps track of one selected index, and passes swatch clicks out
 * through eventsFlow. setColors rebuilds the whole list. selectColor changes only the item that
 * was selected and the item that becomes selected. A click does not change the selection by
 * itself. Each holder sends a ColorSelected event into its own channel, a coroutine copies it into
 * the adapter's channel, and whoever collects eventsFlow must call selectColor.
 */
package com.velralia.app.feature.zazzle

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collect

class ZazzleProductDetailsColorSelectorAdapter : RecyclerView.Adapter<ZazzleProductDetailsColorSelectorAdapter.ViewHolder>() {

    private val items = mutableListOf<Item>()
    /**
     * -1 means nothing is selected. setColors and selectColor keep this index in step with the
     * isSelected flag of the items.
     */
    private var selectedColorIndex = -1

    /**
     * Unlimited capacity means send never has to wait for buffer space. Because of receiveAsFlow,
     * each event goes to only one collector.
     */
    internal val eventsChannel = Channel<Event>(Channel.UNLIMITED)
    val eventsFlow = eventsChannel.receiveAsFlow()

    /**
     * SupervisorJob keeps one failing forwarder from cancelling the others. Dispatchers.Default
     * runs the forwarders off the main thread.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        // Stop the holders' forwarders; the scope stays usable for holders created later.
        coroutineScope.coroutineContext.cancelChildren()
    }

    override fun getItemViewType(position: Int): Int {
        return getItemViewTypeEnum(position).ordinal
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // viewType is the ordinal that getItemViewType returned, so indexing values() gives back
        // the enum.
        val itemViewType = ItemViewType.values()[viewType]
        return when (itemViewType) {
            ItemViewType.COLOR -> {
                // The forwarder starts once when the holder is created, not on each bind. It keeps
                // running until onDetachedFromRecyclerView cancels the scope's children.
                ViewHolder.ColorViewHolder(ColorSelectorItemView(parent.context)).also {
                    // Forward the holder's click events to the adapter's events channel
                    coroutineScope.launch {
                        it.eventsFlow.collect {
                            eventsChannel.send(it)
                        }
                    }
                }
            }
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        when (holder) {
            is ViewHolder.ColorViewHolder -> holder.bind(items[position] as Item.ColorItem)
        }
    }

    override fun getItemCount() = items.size

    fun getItemViewTypeEnum(position: Int) = items[position].viewType

    /**
     * For example, three colors with selectedColorIndex 1 give the flags false, true, false. An
     * index of -1 marks no item as selected.
     */
    fun setColors(colors: List<ZazzleProduct.Color>, selectedColorIndex: Int) {
        this.selectedColorIndex = selectedColorIndex
        items.clear()
        items.addAll(colors.mapIndexed { index, color -> Item.ColorItem(color, index == selectedColorIndex) })
        notifyDataSetChanged()
    }

    /**
     * For example, if 0 is selected, selectColor(2) copies item 0 with false and item 2 with true,
     * and notifies both. Passing -1 only clears the current selection. Passing the current index
     * returns without notifying.
     */
    fun selectColor(colorIndex: Int) {
        val previousColorIndex = selectedColorIndex
        if (colorIndex == previousColorIndex) return
        if (previousColorIndex > -1) {
            val item = items[selectedColorIndex] as Item.ColorItem
            // Items are immutable data classes, so a changed copy replaces the old one in the
            // list.
            items[selectedColorIndex] = item.copy(isSelected = false)
            notifyItemChanged(selectedColorIndex)
        }
        selectedColorIndex = colorIndex
        if (selectedColorIndex > -1) {
            val item = items[selectedColorIndex] as Item.ColorItem
            items[selectedColorIndex] = item.copy(isSelected = true)
            notifyItemChanged(selectedColorIndex)
        }
    }

    enum class ItemViewType {
        COLOR,
    }

    sealed class Item(val viewType: ItemViewType) {
        data class ColorItem(val color: ZazzleProduct.Color, val isSelected: Boolean) : Item(ItemViewType.COLOR)
    }

    sealed class Event {
        data class ColorSelected(val color: ZazzleProduct.Color) : Event()
    }

    sealed class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        class ColorViewHolder(val colorView: ColorSelectorItemView) : ViewHolder(colorView) {
            /**
             * Set by bind. The click listener reads it, so a click before the first bind would
             * find it uninitialized.
             */
            private lateinit var currentItem: Item.ColorItem

            private val eventsChannel = Channel<Event>(Channel.UNLIMITED)
            val eventsFlow = eventsChannel.receiveAsFlow()

            init {
                colorView.setOnClickListener {
                    // The channel has unlimited capacity, so this call does not block waiting for
                    // space.
                    eventsChannel.trySendBlocking(Event.ColorSelected(currentItem.color))
                }
            }

            fun bind(item: Item.ColorItem) {
                currentItem = item
                colorView.setColor(item.color.color)
                colorView.isSelected = item.isSelected
            }
        }
    }


}
