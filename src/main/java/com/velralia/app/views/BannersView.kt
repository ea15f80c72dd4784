/*
 * Shows a horizontally paged row of banner cards and reports taps as events. On construction the
 * view inflates its layout, builds the adapter with the injected ProfileStorage and fills it with
 * each BannerEnum value that BannersUtils reports as visible. A tap on a page is sent into a
 * buffered broadcast channel, and callers read it through receiveEventsChannel. The adapter keeps
 * per-view maps of resource id and position, so after a data change a page whose slot still holds
 * the same banner stays in place and the others are recreated.
 */
package com.velralia.app.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.velralia.app.BannerEnum
import com.velralia.app.BannerEnumFactory
import com.velralia.app.R
import com.velralia.app.utils.BannersUtils
import com.velralia.core.ProfileStorage
import kotlinx.coroutines.channels.BroadcastChannel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.channels.sendBlocking
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.kodein
import org.kodein.di.generic.instance

class BannersView : ConstraintLayout, KodeinAware {
    interface Event {
        data class BannerClicked(val banner: BannerEnum) : Event
    }

    class BannerViewPagerAdapter(
        private val eventsChannel: SendChannel<Event>,
        val context: Context,
        private val profileStorage: ProfileStorage
    ) : PagerAdapter() {
        private val inflater = LayoutInflater.from(context)
        private var banners: List<BannerEnum> = emptyList()

        /**
         * Both maps are keyed by the page view returned from instantiateItem, filled there and
         * cleared in destroyItem, and getItemPosition checks them against the current list.
         */
        private val viewToResId = hashMapOf<View, Int>()
        private val viewToPosition = hashMapOf<View, Int>()

        fun setData() {
            // The list keeps enum order after filtering, and notifyDataSetChanged makes the pager
            // call getItemPosition for each live page.
            banners = BannerEnum.values().toList()
                .filter { BannersUtils.isBannerVisible(context, it, profileStorage) }
            notifyDataSetChanged()
        }

        override fun instantiateItem(viewGroup: ViewGroup, position: Int): Any {
            val bannerItem = banners[position]
            val view = inflater.inflate(bannerItem.layoutResId, viewGroup, false).apply {
                setOnClickListener {
                    // The event's banner is rebuilt from the page's layout id through
                    // BannerEnumFactory.
                    eventsChannel.sendBlocking(
                        Event.BannerClicked(
                            BannerEnumFactory.createFromLayoutResId(
                                bannerItem.layoutResId
                            )
                        )
                    )
                }

                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            }
            viewGroup.addView(view)
            viewToResId[view] = bannerItem.layoutResId
            viewToPosition[view] = position
            return view
        }

        override fun getItemPosition(item: Any): Int {
            // Example: a page made at position 2 for banner X keeps position 2 if the new list
            // still has X at index 2. If the list shrank to two items or index 2 now holds another
            // banner, POSITION_NONE makes the pager destroy and recreate that page.
            if (viewToPosition.containsKey(item)) {
                val prevPos = viewToPosition[item]
                val prevResId = viewToResId[item]
                if (prevPos != null && banners.size > prevPos) {
                    val currentResId = banners[prevPos].layoutResId
                    if (prevResId != null && currentResId == prevResId) {
                        return prevPos
                    }
                }
            }
            return POSITION_NONE
        }

        override fun isViewFromObject(view: View, obj: Any): Boolean {
            return view == obj
        }

        override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
            // Map entries are dropped only for tracked views, but the view is removed from the
            // container in either case.
            if (viewToResId.containsKey(item)) {
                viewToResId.remove(item)
                viewToPosition.remove(item)
            }
            container.removeView(item as View)
        }

        override fun getCount(): Int {
            return banners.size
        }
    }

    constructor(context: Context) : super(context) {
        initView(context)
    }
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView(context)
    }

    /**
     * Kodein comes from the view's context, and profileStorage is resolved lazily on its first use
     * in initView.
     */
    override val kodein: Kodein by kodein()

    private val profileStorage by instance<ProfileStorage>()

    private lateinit var viewPager: ViewPager
    private lateinit var adapter: BannerViewPagerAdapter

    private val eventsChannel = BroadcastChannel<Event>(Channel.BUFFERED)
    /**
     * Each read opens a new subscription, which only receives events sent after it was opened.
     */
    val receiveEventsChannel: ReceiveChannel<Event>
        get() = eventsChannel.openSubscription()

    private fun initView(context: Context) {
        inflate(context, R.layout.view_banners, this)
        viewPager = findViewById(R.id.view_banners_viewpager)
        adapter = BannerViewPagerAdapter(eventsChannel, context, profileStorage)
        viewPager.apply {
            clipToPadding = false
            // The adapter is attached before setData, so notifyDataSetChanged already reaches the
            // pager.
            adapter = this@BannersView.adapter
            this@BannersView.adapter.setData()
            // Horizontal padding with clipToPadding off lets neighbouring cards show at the edges,
            // and pageMargin sets the gap between them.
            val offsetForCards = context.resources.getDimensionPixelSize(R.dimen.view_banners_page_margin)
            val paddingHorizontal = context.resources.getDimensionPixelSize(R.dimen.view_banners_viewpager_horizontal_padding)
            setPadding(paddingHorizontal, 0, paddingHorizontal, 0)
            pageMargin = offsetForCards
        }
        // The whole view is GONE when isAllBannerAllowed returns true and VISIBLE otherwise,
        // whatever number of banners passed the filter.
        visibility = if (BannersUtils.isAllBannerAllowed(context, profileStorage)) View.GONE else View.VISIBLE
    }

}
