/*
 * Puts a ViewPager inside a FrameLayout and feeds it an inline PagerAdapter over a banner list
 * that is fixed when the view is built. Kodein supplies the visibility manager from the context.
 */
package com.velralia.app.feature.settings

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.viewpager.widget.PagerAdapter
import com.velralia.app.feature.settings.databinding.ViewBannersBinding
import org.kodein.di.KodeinAware
import org.kodein.di.android.kodein
import org.kodein.di.generic.instance

/**
 * The settings list's banner pager: one page per banner that BannerVisibilityManager shows; a tap
 * goes to the listener.
 */
class BannersView(context: Context, private val listener: Listener) : FrameLayout(context), KodeinAware {

    interface Listener {
        fun onBannerClicked(banner: BannerEnum)
    }

    /**
     * The Kodein-backed properties below are resolved on first use, and the banner filter uses
     * them while the view is being built. This property must therefore stay declared above them.
     */
    override val kodein by kodein(context)

    private val managerBannerVisibility by instance<BannerVisibilityManager>()

    private val binding = ViewBannersBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Computed once, in BannerEnum's declaration order. A banner whose visibility changes later is
     * neither added nor removed until a new BannersView is built.
     */
    private val banners = BannerEnum.values().filter { managerBannerVisibility.isBannerVisible(it) }

    init {
        binding.viewBannersViewpager.adapter = object : PagerAdapter() {
            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val banner = banners[position]
                // Inflated with attachToRoot false and then added by hand, so the same view can be
                // returned as the page key.
                val view = LayoutInflater.from(container.context).inflate(banner.layoutResId, container, false)
                view.setOnClickListener { listener.onBannerClicked(banner) }
                container.addView(view)
                return view
            }

            override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
                container.removeView(item as View)
            }

            // instantiateItem returns the page view itself as its key, so a page matches only its
            // own view.
            override fun isViewFromObject(view: View, item: Any) = view == item

            override fun getCount() = banners.size
        }
    }
}
