/*
 * Shows a part's emoji list as selectable full-width rows, each drawing an image built for the
 * part's face. setData stores the part and its emojis, refreshes the list and restores the part's
 * selected index. The base adapter reports selection changes, and the init block forwards them to
 * listenerOnEmojiSelected with the emoji at that position. onBindViewHolder reads both stored
 * fields, so rows show images only after setData.
 */
package com.velralia.app.adapters.sticker.constructor

import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import androidx.recyclerview.widget.RecyclerView
import com.velralia.app.adapters.SelectableViewAdapter
import com.velralia.app.views.sticker.constructor.StickerConstructorEmojiView
import com.velralia.core.StickerImageUrlBuilder
import com.velralia.core.data.ConstructorEmoji
import com.velralia.core.data.Sticker
import com.velralia.core.data.StickerData
import com.velralia.core.data.constructor.StickerConstructorPartEmoji
import com.velralia.core.network.response.CustomEmojisResponse
import java.lang.ref.WeakReference
import java.util.Locale

class StickerConstructorEmojiAdapter constructor(
    private val stickerImageUrlBuilderFactory: (Sticker) -> StickerImageUrlBuilder
) : SelectableViewAdapter<StickerConstructorEmojiAdapter.EmojiViewHolder>() {

    class EmojiViewHolder(
        val itemEmojiView: StickerConstructorEmojiView
    ) : RecyclerView.ViewHolder(itemEmojiView)

    /**
     * Set together with items in setData, so it is non-null whenever the list has rows.
     */
    private var constructorPart: StickerConstructorPartEmoji? = null
    private var items: List<CustomEmojisResponse.Emoji> = listOf()
    /**
     * The selection callback reaches the adapter only through this weak reference, so it does
     * nothing once the reference is cleared.
     */
    private val weakThis = WeakReference(this)

    init {
        // The position must lie within items, since an out-of-range index throws here.
        setOnSelectionChangedListener { _, position ->
            val thisAdapter = weakThis.get()
            if (thisAdapter != null) {
                thisAdapter.listenerOnEmojiSelected?.invoke(
                    thisAdapter.items[position], position
                )
            }
        }
    }

    /**
     * The list is swapped and refreshed before the selection is set, so selectedEmojiIndex applies
     * to the new emojis.
     */
    fun setData(constructorPart: StickerConstructorPartEmoji) {
        this.constructorPart = constructorPart
        items = constructorPart.emojis

        notifyDataSetChanged()

        setSelectedPosition(constructorPart.selectedEmojiIndex, false)
    }

    var listenerOnEmojiSelected: ((emoji: CustomEmojisResponse.Emoji, index: Int) -> Unit)? = null

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): EmojiViewHolder {
        // Each row spans the list's width and takes the view's own height.
        val itemEmojiView = StickerConstructorEmojiView(parent.context)

        val itemEmojiViewLayoutParams = RecyclerView.LayoutParams(
            MATCH_PARENT,
            WRAP_CONTENT
        )

        itemEmojiView.layoutParams = itemEmojiViewLayoutParams

        return EmojiViewHolder(itemEmojiView)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: EmojiViewHolder, position: Int) {
        // The base class's bind runs first, and this method only adds the image.
        super.onBindViewHolder(holder, position)

        holder.itemEmojiView.apply {
            val constructorPart = constructorPart
            if (constructorPart != null) {
                // Pairs the part's face with one emoji: the emoji's id as a string, its default
                // emotion and the same face, with a zero number, a zero text box and the system
                // default locale.
                setImageBitmapUrl(
                    stickerImageUrlBuilderFactory(
                        StickerData(
                            constructorPart.face,
                            null,
                            ConstructorEmoji(
                                items[position].id.toString(),
                                items[position].defaultEmotion,
                                constructorPart.face,
                                0,
                                ConstructorEmoji.TextBox(0f, 0f, 0f, 0f)
                            ),
                            Locale.getDefault()
                        )
                    ).build()
                )
            }
        }
    }
}
