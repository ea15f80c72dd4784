/*
 * Overwrites a ViewPager2's current-item index directly through reflection, bypassing the pager's
 * public setter.
 */
package com.velralia.app.widgets

import androidx.viewpager2.widget.ViewPager2

private val mCurrentItemField = ViewPager2::class.java.getDeclaredField("mCurrentItem").apply {
    isAccessible = true
}

fun ViewPager2.setCurrentItemWithoutChecks(currentItem: Int) {
    mCurrentItemField.setInt(this, currentItem)
}
