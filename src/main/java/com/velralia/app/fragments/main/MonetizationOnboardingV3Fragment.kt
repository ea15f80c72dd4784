/*
 * Builds the third onboarding screen, with a white status bar, a data-bound layout and a swipeable
 * carousel of three illustration banners. onViewCreated hands BannersAdapter to the ViewPager2 and
 * turns off clipping so neighbouring pages can show. It then shifts each page with a transformer
 * scaled from the display width. It also redraws a circle indicator whenever a page is selected.
 */
package com.velralia.app.fragments.main

import android.content.Context
import android.graphics.Point
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView

import androidx.core.view.ViewCompat
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import com.velralia.app.R
import com.velralia.app.databinding.FragmentMonetizationOnboardingV3Binding

class MonetizationOnboardingV3Fragment : MonetizationOnboardingBaseFragment() {

    companion object {

        fun newInstance(origin: Origin): MonetizationOnboardingV3Fragment {
            return MonetizationOnboardingV3Fragment().apply {
                arguments = Bundle().apply {
                    putSerializable("origin", origin)
                }
            }
        }

    }

    /**
     * Serves a fixed list of drawables, one bare ImageView per page.
     */
    class BannersAdapter : RecyclerView.Adapter<BannersAdapter.ViewHolder>() {

        class ViewHolder(private val imageView: ImageView) : RecyclerView.ViewHolder(imageView) {

            fun bind(drawableId: Int) {
                imageView.setImageResource(drawableId)
            }

        }

        private val banners = listOf(
            R.drawable.il_unique_stickers,
            R.drawable.il_whatsapp_stickers,
            R.drawable.il_friends_stickers
        )

        override fun getItemCount(): Int = banners.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            // ViewPager2 requires every page to fill it, so both sizes must be MATCH_PARENT or it
            // throws.
            val layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.MATCH_PARENT)
            val imageView = ImageView(parent.context)
            imageView.layoutParams = layoutParams

            return ViewHolder(imageView)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.bind(banners[position])
        }

    }

    private lateinit var dataBinding: FragmentMonetizationOnboardingV3Binding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setStatusBarColor(android.R.color.white)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dataBinding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_monetization_onboarding_v3,
            container,
            false
        )
        dataBinding.lifecycleOwner = viewLifecycleOwner
        dataBinding.viewModel = viewModel

        return dataBinding.root.rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val adapter = BannersAdapter()
        val viewPager2 = dataBinding.viewPagerBanners
        viewPager2.adapter = adapter
        // Keeps one page laid out on each side of the current one, so it exists to be drawn in the
        // gap.
        viewPager2.offscreenPageLimit = 1
        // With clipping off, neighbours that were moved toward the centre still draw outside the
        // padding and bounds.
        viewPager2.clipToPadding = false
        viewPager2.clipChildren = false

        val windowManager = requireContext().getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = windowManager.defaultDisplay
        val size = Point()
        display.getSize(size)

        // For example, a 1080 px wide display gives an offset of 432 px per page position.
        val offsetX = size.x / 2.5F

        // Shift pages towards the center so the neighbouring banners peek in from the sides
        viewPager2.setPageTransformer { page, position ->
            val parentViewPager = (page.parent.parent as ViewPager2)

            // In LTR the page at position -1 moves +432 px and the page at +1 moves -432 px,
            // pulling both inward. In RTL the pages are ordered the other way, so the sign flips.
            if (ViewCompat.getLayoutDirection(parentViewPager) == ViewCompat.LAYOUT_DIRECTION_RTL) {
                page.translationX = position * offsetX
            } else {
                page.translationX = position * -offsetX
            }
        }

        val circlePagerIndicatorView = dataBinding.viewPageIndicator
        viewPager2.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // Posting runs the redraw later on the indicator's message queue, not inside the
                // pager callback.
                circlePagerIndicatorView.post {
                    // The indicator gets the total banner count (3) and the index of the selected
                    // banner.
                    circlePagerIndicatorView.drawCircleIndicator(adapter.itemCount, position)
                }
            }
        })
    }

}
