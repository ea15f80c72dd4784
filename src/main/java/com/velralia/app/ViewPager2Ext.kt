/*
 * Writes ViewPager2's private current-item field by reflection, without going through
 * setCurrentItem.
 */
package com.velralia.app

import androidx.viewpager2.widget.ViewPager2
import java.lang.reflect.Field

/**
 * The field is looked up once, when the file loads.
 */
private val mCurrentItemField: Field = ViewPager2::class
    .java
    .getDeclaredField("mCurrentItem")
    .apply {
        isAccessible = true
    }

fun ViewPager2.setCurrentItemWithoutChecks(currentItem: Int) {
    mCurrentItemField.setInt(this, currentItem)
}
