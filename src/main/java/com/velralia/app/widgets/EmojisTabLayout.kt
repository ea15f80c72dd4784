/*
 * A tab strip built from page id strings, each tab getting an icon looked up by resource name,
 * with a fallback icon when no match exists. setPageIds rebuilds all tabs, and setIconResIds can
 * then override icons by position.
 */
package com.velralia.app.widgets

import android.content.Context
import android.util.AttributeSet

import androidx.core.content.res.ResourcesCompat

import com.google.android.material.tabs.TabLayout

class EmojisTabLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = ResourcesCompat.ID_NULL,
) : TabLayout(context, attrs, defStyleAttr) {

    private val defaultIconResId by lazy {
        R.drawable.ic_emojis_tag_popular_6anfga5
    }

    fun setIconResIds(icons: List<Int>) {
        icons.forEachIndexed { tabIndex, iconResId ->
            val tab = getTabAt(tabIndex)
            if (tab != null) {
                // Ids of zero or below fall back to the default icon. Entries beyond the tab count
                // are skipped, because getTabAt returns null for them.
                val iconResIdChecked = if (iconResId > NO_RES_ID) {
                    iconResId
                } else {
                    defaultIconResId
                }
                tab.setIcon(iconResIdChecked)
            }
        }
    }

    fun setPageIds(pageIds: List<String>) {
        removeAllTabs()

        for (pageId in pageIds) {
            val tab = newTab()

            /* Icon and content description */
            run {
                val tagIconName: String = "ic_emojis_tag_$pageId"
                // getIdentifier returns 0 when no drawable has that name; for example, page
                // "smileys" is looked up as ic_emojis_tag_smileys.
                val tagIconResId: Int = resources.getIdentifier(tagIconName, "drawable", context.packageName)

                val iconResId = if (tagIconResId == NO_RES_ID) {
                    defaultIconResId
                } else {
                    tagIconResId
                }

                tab.setIcon(iconResId)
                // The page id also serves as the tab's accessibility text.
                tab.contentDescription = pageId
            }

            addTab(tab)
        }
    }

    companion object {
        private const val NO_RES_ID = 0
    }

}
