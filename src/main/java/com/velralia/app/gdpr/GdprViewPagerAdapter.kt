/*
 * Feeds a fixed list of GDPR pages into a RecyclerView-based pager. Each item view is a
 * GdprPageView built in code, and binding fills it from a Page's three resource ids. The list is
 * held as given, and the item count follows its size.
 */
package com.velralia.app.gdpr

import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.recyclerview.widget.RecyclerView

class GdprViewPagerAdapter(
    private val pages: List<Page>
) : RecyclerView.Adapter<GdprViewPagerAdapter.ViewHolder>() {

    data class Page(@DrawableRes val imageResId: Int, @StringRes val titleResId: Int, @StringRes val subtitleResId: Int)

    class ViewHolder(
        private val view: GdprPageView
    ) : RecyclerView.ViewHolder(view) {

        fun bind(page: Page) {
            view.setImage(page.imageResId)
            view.setTitle(page.titleResId)
            view.setSubtitle(page.subtitleResId)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            GdprPageView(parent.context).apply {
                // Views created in code have no layout params, so these are set explicitly to make
                // each page fill its parent in both dimensions.
                layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT)
            }
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(pages[position])
    }

    override fun getItemCount() = pages.size
}
