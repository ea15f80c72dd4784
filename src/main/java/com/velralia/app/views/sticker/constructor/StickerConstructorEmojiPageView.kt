/*
 * A page of selectable emojis shown in a grid, with a RecyclerView wired to an adapter that Kodein
 * supplies. setData passes a StickerConstructorPartEmoji to that adapter and scrolls to its
 * selected index. Selection events reach callers through listenerOnEmojiChanged, which has no
 * state of its own and reads and writes the adapter's listener.
 */
package com.velralia.app.views.sticker.constructor

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velralia.app.R
import com.velralia.app.adapters.sticker.constructor.StickerConstructorEmojiAdapter
import com.velralia.app.utils.ConstructorItemsSizeUtils
import com.velralia.core.data.constructor.StickerConstructorPartEmoji
import com.velralia.core.network.response.CustomEmojisResponse
import org.kodein.di.android.kodein
import org.kodein.di.generic.instance

class StickerConstructorEmojiPageView : FrameLayout {

    private val kodein by kodein()

    /**
     * Lazy, so the adapter is first resolved when constructor() hands it to the RecyclerView.
     */
    private val adapter by kodein.instance<StickerConstructorEmojiAdapter>()

    /**
     * No backing field: setting this stores the callback on the adapter, and reading it returns
     * whatever the adapter currently holds.
     */
    var listenerOnEmojiChanged: ((emoji: CustomEmojisResponse.Emoji, index: Int) -> Unit)?
        get() = adapter.listenerOnEmojiSelected
        set(value) { adapter.listenerOnEmojiSelected = value }

    constructor(context: Context) : super(context) {
        constructor()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        constructor()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        constructor()
    }

    private lateinit var recyclerViewEmojis: RecyclerView

    private var constructorPartEmoji: StickerConstructorPartEmoji? = null

    private fun constructor() {
        inflate(context, R.layout.view_sticker_constructor_emoji_page, this)

        // The span count set here is read back by StickerConstructorEmojiItemDecoration to work
        // out each column's margins.
        val itemSpanCount = ConstructorItemsSizeUtils.calculateStickerItemSpanCount(context, true)

        recyclerViewEmojis = findViewById(R.id.view_constructor_page_emojis)
        recyclerViewEmojis.layoutManager = GridLayoutManager(context, itemSpanCount)
        recyclerViewEmojis.addItemDecoration(StickerConstructorEmojiView.StickerConstructorEmojiItemDecoration(context))
        recyclerViewEmojis.adapter = adapter
    }

    fun setData(constructorPart: StickerConstructorPartEmoji) {
        this.constructorPartEmoji = constructorPart

        adapter.setData(constructorPart)
        // Runs after adapter.setData, so selectedEmojiIndex refers to the newly set data.
        recyclerViewEmojis.scrollToPosition(constructorPart.selectedEmojiIndex)
    }
}
