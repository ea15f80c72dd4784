/*
 * Tab layout that sets icons on tabs that already exist, matching list entries to tabs by index.
 */
package com.velralia.app.views

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.tabs.TabLayout
import com.velralia.app.R

class EmojisTabLayout : TabLayout {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    private val DEFAULT_ICON_RES_ID = R.drawable.ic_emojis_tag_popular_6anfga5

    fun setIconResIds(icons: List<Int>) {
        icons.forEachIndexed { index, iconResId ->
            getTabAt(index)?.apply {
                setIcon(
                    if (iconResId > 0) iconResId
                    else DEFAULT_ICON_RES_ID
                )
            }
        }
    }

}
