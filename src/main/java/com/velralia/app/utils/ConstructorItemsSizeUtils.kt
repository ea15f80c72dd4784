package com.velralia.app.utils

import android.content.Context
import com.velralia.app.R

/**
 * Column counts of the constructor grids: as many items as fit across the screen with the
 * padding between them that the grids' item decorations use.
 */
object ConstructorItemsSizeUtils {

    fun calculateTemplateSpanCount(context: Context): Int = calculateSpanCount(
        context,
        R.dimen.view_constructor_template_background_size,
        R.dimen.view_constructor_tabs_part_template_padding_between_items
    )

    /**
     * Emoji pages lay out sticker cells, emotion pages face-sized cells.
     */
    fun calculateStickerItemSpanCount(context: Context, isEmoji: Boolean): Int = calculateSpanCount(
        context,
        if (isEmoji) R.dimen.view_sticker_constructor_item_background_size else R.dimen.fragment_sticker_constructor_face_item_size,
        R.dimen.view_sticker_constructor_tabs_padding_between_items
    )

    // n items need n + 1 gaps: n * item + (n + 1) * padding <= screen width
    private fun calculateSpanCount(context: Context, itemSizeResId: Int, paddingResId: Int): Int {
        val resources = context.resources
        val itemSize = resources.getDimensionPixelSize(itemSizeResId)
        val padding = resources.getDimensionPixelSize(paddingResId)
        val screenWidth = resources.displayMetrics.widthPixels

        return maxOf(1, (screenWidth - padding) / (itemSize + padding))
    }
}
