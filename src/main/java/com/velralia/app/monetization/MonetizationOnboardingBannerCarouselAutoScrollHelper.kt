package com.velralia.app.monetization

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.velralia.app.widgets.CirclePagerIndicatorView
import kotlinx.coroutines.delay

object MonetizationOnboardingBannerCarouselAutoScrollHelper {

    private const val AUTO_SCROLL_DELAY_MILLIS = 3000L

    /**
     * Keeps the indicator on the shown page and, while the owner is resumed, turns to the next
     * banner every few seconds (from the last back to the first).
     */
    fun launchViewPagerAutoScroll(
        lifecycleOwner: LifecycleOwner,
        viewPager: ViewPager2,
        adapter: RecyclerView.Adapter<*>,
        pagerIndicator: CirclePagerIndicatorView
    ) {
        pagerIndicator.drawCircleIndicator(adapter.itemCount, viewPager.currentItem)
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                pagerIndicator.drawCircleIndicator(adapter.itemCount, position)
            }
        })

        lifecycleOwner.lifecycleScope.launchWhenResumed {
            while (true) {
                delay(AUTO_SCROLL_DELAY_MILLIS)
                if (adapter.itemCount > 0) {
                    viewPager.currentItem = (viewPager.currentItem + 1) % adapter.itemCount
                }
            }
        }
    }
}
