/*
 * Inflates the onboarding carousel into the given container and gives its `ViewPager2` a
 * three-page banner adapter, each page with white text. It then passes the lifecycle owner, pager,
 * adapter and page indicator to `MonetizationOnboardingBannerCarouselAutoScrollHelper`.
 */
package com.velralia.app.monetization

import android.graphics.Color
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleOwner
import androidx.viewpager2.widget.ViewPager2
import com.velralia.app.R
import com.velralia.app.widgets.CirclePagerIndicatorView

object MonetizationOnboardingBannerCarouselSetupHelper {

    fun setupCarousel(
        layoutInflater: LayoutInflater,
        container: FrameLayout,
        lifecycleOwner: LifecycleOwner
    ) {
        // `attachToRoot` is true, so the layout is added to the container at once and the returned
        // view is the container; the `findViewById` calls below still reach the pager and
        // indicator, because they search descendants.
        val carousel = layoutInflater.inflate(
            R.layout.view_monetization_onboarding_top_carousel, container, true
        )
        val viewPager = carousel.findViewById<ViewPager2>(R.id.viewPager)
        val pagerIndicator = carousel.findViewById<CirclePagerIndicatorView>(R.id.viewPagerIndicator)

        // The list order is the page order: Banner4 first, then Banner2, then Banner5.
        val carouselAdapter = MonetizationOnboardingBannerAdapter(
            listOf(
                MonetizationOnboardingBannerAdapter.Item.Banner4(textColor = Color.WHITE),
                MonetizationOnboardingBannerAdapter.Item.Banner2(textColor = Color.WHITE),
                MonetizationOnboardingBannerAdapter.Item.Banner5(textColor = Color.WHITE)
            )
        )
        // The adapter is attached before the auto-scroll helper receives the pager, so the pager
        // already holds its three pages at that point.
        viewPager.adapter = carouselAdapter
        MonetizationOnboardingBannerCarouselAutoScrollHelper.launchViewPagerAutoScroll(
            lifecycleOwner,
            viewPager,
            carouselAdapter,
            pagerIndicator
        )
    }
}
