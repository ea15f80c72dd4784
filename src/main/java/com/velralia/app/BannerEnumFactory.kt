/*
 * Resolves a layout resource id back to its BannerEnum through a lookup table built once from all
 * enum values.
 */
package com.velralia.app

import androidx.annotation.LayoutRes

object BannerEnumFactory {

    private val map: Map<Int, BannerEnum> = BannerEnum.values().associateBy { it.layoutResId }

    fun createFromLayoutResId(@LayoutRes layoutResId: Int): BannerEnum {
        // An id with no matching banner throws NoSuchElementException rather than returning null.
        return map.getValue(layoutResId)
    }

}
