/*
 * Supplies the pages of an onboarding banner carousel: a fixed list of sealed `Item` values, each
 * carrying either a `Face` or a text color, is turned into matching view holders. Each item's
 * layout resource ID doubles as its view type. `getItemViewType` reads it, `onCreateViewHolder`
 * maps it to a holder subclass, and `onBindViewHolder` switches on the same ID to cast holder and
 * item before calling `bind`. Banner1 and Banner3 are inflated from XML and fill `StickerView`s
 * with `StickerData` built from the face, a fixed emoji ID and the default locale. Banner2,
 * Banner4 and Banner5 are built in code and only receive a text color.
 */
package com.velralia.app.monetization

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.ColorInt
import androidx.recyclerview.widget.RecyclerView
import com.velralia.app.R
import com.velralia.app.monetization.views.banners.MonetizationOnboardingBanner2
import com.velralia.app.monetization.views.banners.MonetizationOnboardingBanner4
import com.velralia.app.monetization.views.banners.MonetizationOnboardingBanner5
import com.velralia.app.views.main.emojis.StickerView
import com.velralia.core.data.Face
import com.velralia.core.data.StickerData
import java.util.Locale

class MonetizationOnboardingBannerAdapter(
    private val items: List<Item>
) : RecyclerView.Adapter<MonetizationOnboardingBannerAdapter.ViewHolder>() {

    /**
     * Fixed emoji IDs fed into `StickerData` by the sticker holders: Banner1 uses the first three,
     * one per sticker slot, and Banner3 uses the last.
     */
    private companion object {
        const val EMOJI_ID_WITH_HOLIDAY_ANIME = "485234612"
        const val EMOJI_ID_DREAMY_ANIME = "499169479"
        const val EMOJI_ID_EVIL_LAUGH_ANIME = "94144727"
        const val EMOJI_ID_LIKE_ANIME = "589692409"
    }

    /**
     * Each subtype is tied to one layout resource ID that serves as its view type. A new subtype
     * needs a branch with that ID in both `onCreateViewHolder` and `onBindViewHolder`: without the
     * first, creation throws, and without the second, binding leaves the page untouched.
     */
    sealed class Item(val itemViewType: Int) {

        data class Banner1(
            val face: Face
        ) : Item(itemViewType = R.layout.view_monetization_onboarding_banner1)

        data class Banner2(
            @ColorInt val textColor: Int
        ) : Item(itemViewType = R.layout.view_monetization_onboarding_banner2)

        data class Banner3(
            val face: Face
        ) : Item(itemViewType = R.layout.view_monetization_onboarding_banner3)

        data class Banner4(
            @ColorInt val textColor: Int
        ) : Item(itemViewType = R.layout.view_monetization_onboarding_banner4)

        data class Banner5(
            @ColorInt val textColor: Int
        ) : Item(itemViewType = R.layout.view_monetization_onboarding_banner5)
    }

    /**
     * Sealed, so the casts in `onBindViewHolder` have a closed set of targets; each subclass's
     * `bind` accepts exactly one `Item` subtype.
     */
    sealed class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * The three sticker views are looked up once, when the holder is created, so rebinding
         * does no view search; the inflated layout must contain these IDs.
         */
        class Banner1ViewHolder(itemView: View) : ViewHolder(itemView) {

            private val viewSticker1 = itemView
                .findViewById<StickerView>(R.id.sticker1)
            private val viewSticker2 = itemView
                .findViewById<StickerView>(R.id.sticker2)
            private val viewSticker3 = itemView
                .findViewById<StickerView>(R.id.sticker3)

            fun bind(item: Item.Banner1) {
                // The locale is read on every bind, so a locale change between binds shows up the
                // next time the page is bound.
                val defaultLocale = Locale.getDefault()

                viewSticker1.setSticker(StickerData(
                    emojiId = EMOJI_ID_WITH_HOLIDAY_ANIME,
                    faceMyself = item.face,
                    locale = defaultLocale
                ))
                viewSticker2.setSticker(StickerData(
                    emojiId = EMOJI_ID_DREAMY_ANIME,
                    faceMyself = item.face,
                    locale = defaultLocale
                ))
                viewSticker3.setSticker(StickerData(
                    emojiId = EMOJI_ID_EVIL_LAUGH_ANIME,
                    faceMyself = item.face,
                    locale = defaultLocale
                ))
            }
        }

        /**
         * The custom banner view is itself the item view, so `bind` can call it directly without
         * any lookup.
         */
        class Banner2ViewHolder(
            private val viewBanner: MonetizationOnboardingBanner2
        ) : ViewHolder(viewBanner) {

            fun bind(item: Item.Banner2) {
                viewBanner.setTextColor(item.textColor)
            }
        }

        class Banner3ViewHolder(itemView: View) : ViewHolder(itemView) {

            private val viewSticker1 = itemView
                .findViewById<StickerView>(R.id.sticker1)

            /**
             * Works like Banner1's `bind`, but fills a single sticker with the last emoji ID.
             */
            fun bind(item: Item.Banner3) {
                val defaultLocale = Locale.getDefault()

                viewSticker1.setSticker(StickerData(
                    emojiId = EMOJI_ID_LIKE_ANIME,
                    faceMyself = item.face,
                    locale = defaultLocale
                ))
            }
        }

        class Banner4ViewHolder(
            private val viewBanner: MonetizationOnboardingBanner4
        ) : ViewHolder(viewBanner) {

            fun bind(item: Item.Banner4) {
                viewBanner.setTextColor(item.textColor)
            }
        }

        class Banner5ViewHolder(
            private val viewBanner: MonetizationOnboardingBanner5
        ) : ViewHolder(viewBanner) {

            fun bind(item: Item.Banner5) {
                viewBanner.setTextColor(item.textColor)
            }
        }
    }

    /**
     * For example, with the list Banner4, Banner2, Banner5, position 0 yields
     * `R.layout.view_monetization_onboarding_banner4`.
     */
    override fun getItemViewType(position: Int): Int {
        return items[position].itemViewType
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * `viewType` is always a value returned by `getItemViewType`, so it is one of the five layout
     * IDs. Banners 1 and 3 inflate that ID directly; banners 2, 4 and 5 use it only as a key.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return when (viewType) {
            R.layout.view_monetization_onboarding_banner1 -> {
                // Inflating with a null root discards the XML root's layout attributes, so
                // match_parent params are set by hand; `ViewPager2` rejects pages that do not fill
                // it in both dimensions.
                val banner1 = LayoutInflater.from(parent.context)
                    .inflate(viewType, null, false)
                    .apply {
                        layoutParams = RecyclerView.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                        )
                    }
                ViewHolder.Banner1ViewHolder(banner1)
            }
            R.layout.view_monetization_onboarding_banner2 -> {
                // The banner view is constructed in code; its layout ID is never inflated here and
                // only selects this branch.
                val banner2 = MonetizationOnboardingBanner2(parent.context)
                    .apply {
                        layoutParams = RecyclerView.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                        )
                    }
                ViewHolder.Banner2ViewHolder(banner2)
            }
            R.layout.view_monetization_onboarding_banner3 -> {
                val banner3 = LayoutInflater.from(parent.context)
                    .inflate(viewType, null, false)
                    .apply {
                        layoutParams = RecyclerView.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                        )
                    }
                ViewHolder.Banner3ViewHolder(banner3)
            }
            R.layout.view_monetization_onboarding_banner4 -> {
                val banner4 = MonetizationOnboardingBanner4(parent.context)
                    .apply {
                        layoutParams = RecyclerView.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                        )
                    }
                ViewHolder.Banner4ViewHolder(banner4)
            }
            R.layout.view_monetization_onboarding_banner5 -> {
                val banner5 = MonetizationOnboardingBanner5(parent.context)
                    .apply {
                        layoutParams = RecyclerView.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                        )
                    }
                ViewHolder.Banner5ViewHolder(banner5)
            }
            else -> {
                // Reached only for a view type that no `Item` subtype declares.
                throw IllegalArgumentException("Wrong viewType $viewType.")
            }
        }
    }

    /**
     * The casts hold because `RecyclerView` only binds a position to a holder created for that
     * position's view type, and the item at that position carries the same ID.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            R.layout.view_monetization_onboarding_banner1 -> {
                holder as ViewHolder.Banner1ViewHolder
                holder.bind(items[position] as Item.Banner1)
            }
            R.layout.view_monetization_onboarding_banner2 -> {
                holder as ViewHolder.Banner2ViewHolder
                holder.bind(items[position] as Item.Banner2)
            }
            R.layout.view_monetization_onboarding_banner3 -> {
                holder as ViewHolder.Banner3ViewHolder
                holder.bind(items[position] as Item.Banner3)
            }
            R.layout.view_monetization_onboarding_banner4 -> {
                holder as ViewHolder.Banner4ViewHolder
                holder.bind(items[position] as Item.Banner4)
            }
            R.layout.view_monetization_onboarding_banner5 -> {
                holder as ViewHolder.Banner5ViewHolder
                holder.bind(items[position] as Item.Banner5)
            }
        }
    }
}
