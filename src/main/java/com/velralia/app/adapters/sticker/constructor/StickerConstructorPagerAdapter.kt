/*
 * Shows a list of sticker constructor parts as ViewPager pages, one page per part, built according
 * to the part's concrete type. instantiateItem creates the page view, connects its selection
 * callbacks to the adapter's listeners and records the view in several lookup maps. destroyItem
 * removes those entries again. setConstructorParts swaps in a new list, rebuilds the titles and
 * notifies the pager; getItemPosition then decides which existing pages are kept.
 * listenerEditTextClicked must be assigned before a bubble text page is clicked.
 */
package com.velralia.app.adapters.sticker.constructor

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.velralia.app.views.constructor.StickerConstructorBubbleTextView
import com.velralia.app.views.sticker.constructor.StickerConstructorEmojiPageView
import com.velralia.app.views.sticker.constructor.StickerConstructorEmotionPageView
import com.velralia.app.views.sticker.constructor.StickerConstructorTabsView
import com.velralia.core.data.constructor.ConstructorPart
import com.velralia.core.data.constructor.StickerConstructorPartBubbleText
import com.velralia.core.data.constructor.StickerConstructorPartEmoji
import com.velralia.core.data.constructor.StickerConstructorPartEmotion

class StickerConstructorPagerAdapter : PagerAdapter() {

    /**
     * Replaced as a whole by setConstructorParts; getCount and the titles follow this list.
     */
    private var constructorParts: List<ConstructorPart> = ArrayList()
    private val titles = ArrayList<String>()
    /**
     * Keyed by part id, so two parts with the same id would leave only the later view here.
     */
    private val instantiatedItems = HashMap<String, View>()
    private val viewToTabId = HashMap<View, String>()
    /**
     * Holds the position a view had when it was created; entries are only removed in destroyItem,
     * never updated.
     */
    private val viewToPosition = HashMap<View, Int>()
    private val positionToView = HashMap<Int, View>()

    private var listenerEmojiChanged: StickerConstructorTabsView.OnEmojiChangedListener? = null
    private var listenerEmotionChanged: StickerConstructorTabsView.OnEmotionChangedListener? = null
    private var listenerFaceChanged: StickerConstructorTabsView.OnFaceChangedListener? = null
    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var listenerEditTextClicked: () -> Unit

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        // Each page's key object is the view itself, as returned by instantiateItem.
        return view === obj
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {

        val context = container.context

        val constructorPart = constructorParts[position]
        val view: View
        when (constructorPart) {

            is StickerConstructorPartEmoji -> {
                val emojiPageView = StickerConstructorEmojiPageView(context)
                emojiPageView.setData(constructorPart)
                // The callback first tells the outer listener which part changed, then writes the
                // chosen index back onto the part object, so the selection is kept in the model
                // rather than only in the view.
                emojiPageView.listenerOnEmojiChanged = { emoji, emojiPosition ->
                    listenerEmojiChanged?.onEmojiChanged(constructorPart.id, emoji)
                    constructorPart.selectedEmojiIndex = emojiPosition
                }

                view = emojiPageView
            }

            is StickerConstructorPartEmotion -> {
                val emotionPageView = StickerConstructorEmotionPageView(context)
                emotionPageView.setData(constructorPart)
                emotionPageView.listenerOnEmotionChanged = { emotion, emotionPosition ->
                    listenerEmotionChanged?.onEmotionChanged(constructorPart.id, emotion)
                    constructorPart.selectedEmotionIndex = emotionPosition
                }
                // Unlike the emotion callback, this one also passes the position on to the outer
                // listener.
                emotionPageView.listenerOnFaceChanged = { face, facePosition ->
                    listenerFaceChanged?.onFaceChanged(constructorPart.id, face, facePosition)
                    constructorPart.selectedFaceIndex = facePosition
                }

                view = emotionPageView
            }

            is StickerConstructorPartBubbleText -> {
                val editText = StickerConstructorBubbleTextView(context)

                // The bubble text page receives no part data; a click only calls
                // listenerEditTextClicked.
                editText.setOnClickListener {
                    listenerEditTextClicked()
                }

                view = editText
            }

            else -> {
                // Any other ConstructorPart subtype makes page creation fail.
                throw IllegalStateException()
            }
        }

        // All four maps are filled together, and destroyItem clears them together.
        instantiatedItems[constructorPart.id] = view
        viewToTabId[view] = constructorPart.id
        viewToPosition[view] = position
        positionToView[position] = view
        container.addView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT))
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        val view = obj as View

        // Views that were never registered are still detached from the container, but the maps are
        // left untouched.
        if (viewToTabId.containsKey(view)) {
            val tabId = viewToTabId[view]

            positionToView.remove(position)
            viewToTabId.remove(view)
            viewToPosition.remove(view)
            instantiatedItems.remove(tabId)
        }

        container.removeView(obj)
    }

    override fun getItemPosition(obj: Any): Int {
        // A page keeps its position only while the part at that position still matches its view type
        if (obj is View && viewToPosition.containsKey(obj)) {
            val position = viewToPosition[obj]
            // For example, if the list shrinks from three parts to two, the page stored at
            // position 2 fails this check and gets POSITION_NONE, so the pager destroys it. A page
            // whose position now holds a part of a different type is handled the same way.
            if (position != null
                    && constructorParts.size > position) {
                val constructorPart = constructorParts[position]
                if (obj is StickerConstructorEmojiPageView
                        && constructorPart is StickerConstructorPartEmoji) {
                    return position
                } else if (obj is StickerConstructorBubbleTextView
                        && constructorPart is StickerConstructorPartBubbleText) {

                    return position
                } else if (obj is StickerConstructorEmotionPageView
                        && constructorPart is StickerConstructorPartEmotion) {

                    return position
                }
            }
        }

        return POSITION_NONE
    }

    override fun getCount(): Int {
        return constructorParts.size
    }

    override fun getPageTitle(position: Int): CharSequence {
        // Titles are filled in the same order as the parts, so both share one index.
        return titles[position]
    }

    fun setConstructorParts(context: Context, constructorParts: List<ConstructorPart>) {
        this.constructorParts = constructorParts
        this.titles.clear()

        for (i in this.constructorParts.indices) {
            // Part ids are used as page titles.
            this.titles.add(this.constructorParts[i].id)
        }

        // This runs before the refresh loop so that the pager can first drop pages that
        // getItemPosition rejects; the loop then only sees the remaining pages.
        notifyDataSetChanged()

        // Refresh the data of pages that are still attached; pages past the end of a shorter list
        // have no part any more (the pager drops them)
        for (position in positionToView.keys) {
            val view = positionToView[position]
            // getOrNull skips registered positions that lie past the end of the new list.
            val constructorPart = this.constructorParts.getOrNull(position) ?: continue

            // Bubble text pages carry no data, so they are not refreshed.
            if (view is StickerConstructorEmojiPageView
                    && constructorPart is StickerConstructorPartEmoji) {

                view.setData(constructorPart)
            } else if (view is StickerConstructorEmotionPageView
                    && constructorPart is StickerConstructorPartEmotion) {

                view.setData(constructorPart)
            }
        }
    }

    /**
     * Until a listener is set, selection changes are still stored on the parts but nobody is
     * notified.
     */
    fun setListenerEmotionChanged(listener: StickerConstructorTabsView.OnEmotionChangedListener) {
        this.listenerEmotionChanged = listener
    }

    fun setListenerStickerChanged(listener: StickerConstructorTabsView.OnEmojiChangedListener) {
        this.listenerEmojiChanged = listener
    }

    fun setListenerFaceChanged(listener: StickerConstructorTabsView.OnFaceChangedListener) {
        this.listenerFaceChanged = listener
    }
}
