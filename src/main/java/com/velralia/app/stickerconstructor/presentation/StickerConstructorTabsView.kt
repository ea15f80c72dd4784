/*
 * A white ConstraintLayout that holds a ViewPager2 of sticker-constructor pages and a TabLayout
 * linked to it. Data setters pass lists and selected indices straight to the pager adapter. Page
 * clicks reach the adapter's listener, an inner forwarding object, which relays them to whatever
 * Listener is set at that moment. Any page scroll, page selection or tab change asks the listener
 * to hide the keyboard. The mediator is attached during construction, so each tab's title and tag
 * come from the adapter for its position.
 */
package com.velralia.app.stickerconstructor.presentation

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.velralia.app.stickerconstructor.databinding.ViewTabsConstructorStickerBinding
import com.velralia.core.data.Face
import com.velralia.core.data.Sticker

class StickerConstructorTabsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Extends the adapter's listener, so one object receives both page clicks and keyboard-hide
     * requests.
     */
    interface Listener: StickerConstructorPagerAdapter.Listener {
        fun onHideKeyboardRequest()
    }

    private val binding = ViewTabsConstructorStickerBinding.inflate(LayoutInflater.from(context), this)

    /**
     * Can be set or replaced at any time; every relay call uses ?., so events are dropped while it
     * is null.
     */
    var listener: Listener? = null

    /**
     * The adapter is given this fixed object rather than listener itself, so clicks go to whatever
     * listener is current when they happen.
     */
    private val viewPagerAdapterListener = object: StickerConstructorPagerAdapter.Listener {
        override fun onEditTextClick() {
            listener?.onEditTextClick()
        }

        override fun onStickerClick(stickerIndex: Int) {
            listener?.onStickerClick(stickerIndex)
        }

        override fun onEmotionClick(emotionIndex: Int) {
            listener?.onEmotionClick(emotionIndex)
        }

        override fun onFaceClick(faceIndex: Int) {
            listener?.onFaceClick(faceIndex)
        }
    }

    private val viewPagerAdapter = StickerConstructorPagerAdapter(viewPagerAdapterListener)

    private val tabLayoutMediator: TabLayoutMediator

    init {
        binding.viewPagerStickerConstructorParts.adapter = viewPagerAdapter
        // onPageScrolled fires many times during one drag, so the listener can get repeated hide
        // requests in a single swipe.
        binding.viewPagerStickerConstructorParts.registerOnPageChangeCallback(object: ViewPager2.OnPageChangeCallback() {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                listener?.onHideKeyboardRequest()
            }

            override fun onPageSelected(position: Int) {
                listener?.onHideKeyboardRequest()
            }

            override fun onPageScrollStateChanged(state: Int) {
                listener?.onHideKeyboardRequest()
            }
        })

        // Reselecting the tab that is already selected also sends a hide request.
        binding.tabLayoutStickerConstructorParts.addOnTabSelectedListener(object: TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {
                listener?.onHideKeyboardRequest()
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                listener?.onHideKeyboardRequest()
            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                listener?.onHideKeyboardRequest()
            }
        })

        setBackgroundColor(Color.WHITE)

        // With autoRefresh false, tabs are built once on attach and not rebuilt when the adapter
        // reports data changes; with smoothScroll false, tapping a tab jumps to its page without
        // animating.
        tabLayoutMediator = TabLayoutMediator(
            binding.tabLayoutStickerConstructorParts,
            binding.viewPagerStickerConstructorParts,
            false,
            false
        ) { tab, position ->

            tab.text = resources.getString(viewPagerAdapter.getPageTitleResId(position))

            tab.tag = viewPagerAdapter.getPageTag(position)
        }
        // Must follow setting the adapter in the first line of init, because TabLayoutMediator
        // throws when the pager has no adapter yet.
        tabLayoutMediator.attach()
    }

    /**
     * This view keeps no copy of lists or indices; the adapter holds all page state.
     */
    fun setStickers(stickers: List<Sticker>, selectedStickerIndex: Int) {
        viewPagerAdapter.setStickers(stickers, selectedStickerIndex)
    }

    fun setSelectedStickerIndex(selectedStickerIndex: Int) {
        viewPagerAdapter.setSelectedStickerIndex(selectedStickerIndex)
    }

    fun setFaces(faces: List<Face>, selectedFaceIndex: Int) {
        viewPagerAdapter.setFaces(faces, selectedFaceIndex)
    }

    fun setSelectedFaceIndex(selectedFaceIndex: Int) {
        viewPagerAdapter.setSelectedFaceIndex(selectedFaceIndex)
    }

    fun setEmotions(emotions: List<Sticker>, selectedEmotionIndex: Int) {
        viewPagerAdapter.setEmotions(emotions, selectedEmotionIndex)
    }

    fun setSelectedEmotionIndex(selectedEmotionIndex: Int) {
        viewPagerAdapter.setSelectedEmotionIndex(selectedEmotionIndex)
    }
}
