/*
 * Shows a single sticker inside a vertical, white header whose content is inflated from a layout
 * in the init block.
 */
package com.velralia.app.views.main.share

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.LinearLayout
import com.velralia.app.R
import com.velralia.app.views.main.emojis.StickerView
import com.velralia.core.data.Sticker

class ShareHeaderView : LinearLayout {
    private lateinit var viewSticker: StickerView

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    init {
        orientation = LinearLayout.VERTICAL
        setBackgroundColor(Color.WHITE)
        inflate(context, R.layout.view_share_header, this)

        // The sticker view is looked up once here, and setEmoji relies on the inflated layout
        // containing this id.
        viewSticker = findViewById(R.id.view_share_header_emoji)
    }

    /**
     * Replaces the shown sticker and can be called any time after construction.
     */
    fun setEmoji(sticker: Sticker) {
        viewSticker.setSticker(sticker)
    }
}
