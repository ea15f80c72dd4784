/*
 * Hosts the sticker constructor's tab strip and a pager with one page per constructor part. Parts
 * and selection listeners are not kept here: each setter forwards them to the single pager
 * adapter, which builds the pages. Every page scroll, page selection and tab change calls
 * listenerOnHideKeyboardRequest, so that callback must be assigned before the user can touch the
 * pager or tabs.
 */
package com.velralia.app.views.sticker.constructor

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.velralia.app.R
import com.velralia.app.adapters.sticker.constructor.StickerConstructorPagerAdapter
import com.velralia.app.views.EmojisTabLayout
import com.velralia.app.widgets.MirrorViewPager
import com.velralia.core.data.Face
import com.velralia.core.data.Sticker
import com.velralia.core.data.constructor.ConstructorPart
import com.velralia.core.network.response.CustomEmojisResponse

class StickerConstructorTabsView : FrameLayout{

    private lateinit var tabLayoutStickerConstructorParts: EmojisTabLayout
    private lateinit var viewPagerStickerConstructorParts: MirrorViewPager
    /**
     * One adapter is created with the view and is reused by every setter below.
     */
    private val viewPagerAdapter = StickerConstructorPagerAdapter()

    /**
     * Reading this before assignment throws UninitializedPropertyAccessException, and every pager
     * and tab callback reads it.
     */
    lateinit var listenerOnHideKeyboardRequest: () -> Unit

    constructor(context: Context) : super(context) {
        constructor(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        constructor(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        constructor(context)
    }

    private fun constructor(context: Context) {
        inflate(context, R.layout.view_tabs_constructor_sticker, this)

        viewPagerStickerConstructorParts = findViewById(R.id.viewPagerStickerConstructorParts)
        viewPagerStickerConstructorParts.adapter = viewPagerAdapter
        // onPageScrolled fires on each frame of a swipe, so one swipe calls the hide request many
        // times; the callback has to tolerate repeated calls.
        viewPagerStickerConstructorParts.addOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
                listenerOnHideKeyboardRequest()
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                listenerOnHideKeyboardRequest()
            }

            override fun onPageSelected(position: Int) {
                listenerOnHideKeyboardRequest()
            }
        })

        tabLayoutStickerConstructorParts = findViewById(R.id.tabLayoutStickerConstructorParts)
        // A switch from tab A to tab B fires onTabUnselected and then onTabSelected, so the hide
        // request runs at least twice per switch.
        tabLayoutStickerConstructorParts.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener{
            override fun onTabReselected(tab: TabLayout.Tab) {
                listenerOnHideKeyboardRequest()
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                listenerOnHideKeyboardRequest()
            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                listenerOnHideKeyboardRequest()
            }
        })

        // Set after inflation, so the white fill replaces any background taken from XML
        // attributes.
        setBackgroundColor(Color.WHITE)
    }

    /**
     * The context is passed on so that the adapter can create the page views for each part.
     */
    fun setConstructorParts(constructorParts: List<ConstructorPart>) {
        viewPagerAdapter.setConstructorParts(context, constructorParts)
    }

    fun setListenerStickerChanged(listenerEmojiChanged: OnEmojiChangedListener) {
        viewPagerAdapter.setListenerStickerChanged(listenerEmojiChanged)
    }

    fun setListenerEmotionChanged(listener: OnEmotionChangedListener) {
        viewPagerAdapter.setListenerEmotionChanged(listener)
    }

    fun setListenerFaceChanged(listener: OnFaceChangedListener) {
        viewPagerAdapter.setListenerFaceChanged(listener)
    }

    /**
     * Unlike the other setters, this assigns a property on the adapter directly.
     */
    fun setListenerEditTextClicked(listener: () -> Unit) {
        viewPagerAdapter.listenerEditTextClicked = listener
    }

    /**
     * Callback contracts handed to the pager adapter; each reports the tabId string of the page
     * where the choice was made, along with the chosen item.
     */
    interface OnEmojiChangedListener {
        fun onEmojiChanged(tabId: String, emoji: CustomEmojisResponse.Emoji)
    }

    interface OnEmotionChangedListener {
        fun onEmotionChanged(tabId: String, emotion: Sticker)
    }

    interface OnFaceChangedListener {
        fun onFaceChanged(tabId: String, face: Face, faceIndex: Int)
    }
}
