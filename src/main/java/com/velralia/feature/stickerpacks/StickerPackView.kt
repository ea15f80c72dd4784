/*
 * Shows one sticker pack as a card with its name, sticker count, a horizontal strip of sticker
 * previews, a free or premium badge, and export buttons. Export and menu clicks from the embedded
 * buttons view, and taps on the card itself, are forwarded to one Listener, which must be assigned
 * before any click arrives. setStickerPackData and setHasPremium each store their part of the
 * badge state and then recompute the badges, so they can be called in either order. The inner
 * adapter diffs each new sticker list against the old one and dispatches the changes to the strip.
 */
package com.velralia.feature.stickerpacks

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velralia.app.views.main.emojis.StickerView
import com.velralia.app.views.export_stickers.StickerpackExportButtonsView
import com.velralia.core.data.Sticker
import com.velralia.core.data.StickerPackExportButtonsState
import com.velralia.core.stickerpacks.StickerPackExportTarget

class StickerPackView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    interface Listener {
        fun onExportStickerPackClicked(target: StickerPackExportTarget)
        fun onShowStickerPackDetailsClicked()
        fun onShowStickerPackMenuClicked()
    }

    /**
     * Every click handler reads this lateinit property, so a click before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var listener: Listener

    private val textViewStickerPackName: TextView
    private val textViewStickerPackStickersCount: TextView
    private val buttonsExportView: StickerpackExportButtonsView
    private val recyclerViewAdapterStickers = StickersRecyclerViewAdapter()
    private val viewBadgesContainer: View
    private val viewBadgeFree: View
    private val viewBadgePremium: View
    /**
     * Both badge flags start false, so a pack that is not free shows the premium badge until
     * setHasPremium(true) arrives.
     */
    private var isFreeStickerPack: Boolean = false
    private var hasPremium: Boolean = false

    init {
        inflate(context, R.layout.view_sticker_pack, this)

        buttonsExportView = findViewById(R.id.buttonsExportView)
        textViewStickerPackName = findViewById(R.id.stickerPackName)
        textViewStickerPackStickersCount = findViewById(R.id.stickerPackStickersCount)
        viewBadgesContainer = findViewById(R.id.badgesContainer)
        viewBadgeFree = findViewById(R.id.badgeFree)
        viewBadgePremium = findViewById(R.id.badgePremium)

        // Maps each export button to its target enum, so the card's Listener gets one export
        // callback with a target argument.
        buttonsExportView.listener = object : StickerpackExportButtonsView.Listener {
            override fun onTelegramExportClicked() {
                listener.onExportStickerPackClicked(StickerPackExportTarget.TELEGRAM)
            }

            override fun onWhatsappExportClicked() {
                listener.onExportStickerPackClicked(StickerPackExportTarget.WHATSAPP)
            }

            override fun onGboardExportClicked() {
                listener.onExportStickerPackClicked(StickerPackExportTarget.GBOARD)
            }

            override fun onEditClicked() {
                listener.onShowStickerPackMenuClicked()
            }
        }

        // A tap anywhere on the card that no child handles opens the pack details.
        setOnClickListener {
            listener.onShowStickerPackDetailsClicked()
        }

        findViewById<RecyclerView>(R.id.stickerPackStickers).run {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = recyclerViewAdapterStickers
        }
    }

    fun setExportButtonsVisibility(exportButtonsState: StickerPackExportButtonsState) {
        buttonsExportView.setExportButtonsVisibility(exportButtonsState)
    }

    fun setStickerPackData(stickerPackName: String, isFreeStickerPack: Boolean, stickers: List<Sticker>) {
        recyclerViewAdapterStickers.setStickers(stickers)
        textViewStickerPackName.text = stickerPackName
        // The count shown is the size of the given list, whatever the list contains.
        textViewStickerPackStickersCount.text = stickers.size.toString()
        this.isFreeStickerPack = isFreeStickerPack

        refreshBadges()
    }

    fun setHasPremium(hasPremium: Boolean) {
        this.hasPremium = hasPremium

        refreshBadges()
    }

    /**
     * The free badge wins over premium status: a free pack shows "free" either way, a paid pack
     * without premium shows "premium", and a paid pack with premium hides the whole container.
     */
    private fun refreshBadges() {
        if (isFreeStickerPack) {
            viewBadgesContainer.visibility = View.VISIBLE
            viewBadgeFree.visibility = View.VISIBLE
            viewBadgePremium.visibility = View.GONE
        } else if (!hasPremium) {
            viewBadgesContainer.visibility = View.VISIBLE
            viewBadgeFree.visibility = View.GONE
            viewBadgePremium.visibility = View.VISIBLE
        } else {
            viewBadgesContainer.visibility = View.GONE
            viewBadgeFree.visibility = View.GONE
            viewBadgePremium.visibility = View.GONE
        }
    }

    /**
     * Has a single item and view type, so every holder it creates is a sticker holder.
     */
    private class StickersRecyclerViewAdapter : RecyclerView.Adapter<StickersRecyclerViewAdapter.ViewHolder>() {

        private sealed class Item {
            data class Sticker(val sticker: com.velralia.core.data.Sticker) : Item()
        }

        private sealed class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            class Sticker(private val viewSticker: StickerView) : ViewHolder(viewSticker) {
                fun bind(item: Item.Sticker) {
                    viewSticker.setSticker(item.sticker)
                }
            }
        }

        private var items = emptyList<Item>()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            // Each preview is a square whose side is this dimension in pixels.
            val stickersSize = parent.resources.getDimensionPixelSize(R.dimen.stickerpack_sticker_preview_size)
            return ViewHolder.Sticker(
                StickerView(parent.context).apply {
                    layoutParams = RecyclerView.LayoutParams(
                        stickersSize,
                        stickersSize
                    )
                }
            )
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // Casting to the sticker holder is safe because onCreateViewHolder creates no other
            // holder type.
            when (val item = items[position]) {
                is Item.Sticker -> (holder as ViewHolder.Sticker).bind(item)
            }
        }

        override fun getItemCount(): Int {
            return items.size
        }

        /**
         * The diff is computed against the old list before items is replaced, and changes are
         * dispatched only after the swap, so the RecyclerView rebinds against the new list.
         */
        fun setStickers(stickers: List<Sticker>) {
            val itemsNew = stickers.map { Item.Sticker(it) }

            val callback = DiffUtilsCallback(items, itemsNew)
            val diff = DiffUtil.calculateDiff(callback)

            items = itemsNew

            diff.dispatchUpdatesTo(this)
        }

        private class DiffUtilsCallback(
            private val itemsOld: List<Item>,
            private val itemsNew: List<Item>,
        ) : DiffUtil.Callback() {
            override fun getOldListSize(): Int {
                return itemsOld.size
            }

            override fun getNewListSize(): Int {
                return itemsNew.size
            }

            /**
             * Every old and new pair counts as the same item, so the diff reports no moves: a
             * different sticker at a position comes out as a change there, and a length difference
             * comes out as inserts or removals.
             */
            override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                return true
            }

            override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                // Item.Sticker is a data class, so this compares the wrapped stickers by their
                // equals.
                return itemsOld[oldItemPosition] == itemsNew[newItemPosition]
            }
        }
    }
}
