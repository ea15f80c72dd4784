/*
 * Turns a flat State of visibility and premium flags into an ordered list of settings rows:
 * banners, section headers, plain action rows, switch rows and a buy-premium row. It shows that
 * list in a RecyclerView. buildItemsList rebuilds the whole list from the current state and lets
 * DiffUtil compare it with the previous list, so only rows that changed are animated or rebound.
 * Each item's itemType ordinal serves as its view type, which onCreateViewHolder and
 * onBindViewHolder map back to the matching holder. Holders never call the host directly; they
 * push an Event into one unbounded channel that the host reads through eventsFlow, and new states
 * arrive through setItemsVisibilityState.
 */
package com.velralia.app.feature.settings

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.velralia.app.R
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow

/**
 * The state passed here is turned into rows at construction, so the adapter has content before it
 * is attached; later states replace it through setItemsVisibilityState.
 */
class SettingsRecyclerViewAdapter(
    private var state: State
) : RecyclerView.Adapter<SettingsRecyclerViewAdapter.ViewHolder>() {

    /**
     * Events delivered to the host: either a row action or a tap on a banner reported by the
     * banners view.
     */
    sealed class Event {
        data class ActionEvent(val action: Action) : Event()
        data class BannerClickedEvent(val banner: BannerEnum) : Event()
    }

    /**
     * Identifies what a row does; every RegularItem and ToggleItem carries one, and it is also the
     * key DiffUtil uses to match those rows. BUY_PREMIUM is stored in no item and is sent only by
     * the buy-premium row's own click listener.
     */
    enum class Action {
        // Developer
        DEVELOPER_ACTION_USE_AMPLITUDE_SESSION_TRACKING,
        // Header: Stickers
        CHANGE_STYLE,
        CHANGE_LANGUAGE,
        // Header: Premium
        TOGGLE_WATERMARK,
        TOGGLE_TRANSPARENT_BACKGROUND,
        TOGGLE_PRINT_QUALITY,
        BUY_PREMIUM,
        // Header: Help
        SEND_FEEDBACK,
        SHOW_HOWTO_CREATE_PAIRED_STICKERS,
        SHOW_HOWTO_CREATE_STICKER_PACK,
        SHOW_HOWTO_CREATE_STORY,
        // Header: Common
        REVIEW_APP,
        INVITE_FRIENDS,
        INSTALL_KEYBOARD,
        SHOW_KEYBOARD_SETTINGS,
        SIGN_IN,
        LOG_OUT,
        DELETE_ACCOUNT
    }

    /**
     * Row kinds whose ordinal is the RecyclerView view type; getItemViewType and
     * onCreateViewHolder stay consistent because both go through this same enum.
     */
    private enum class ItemViewType {
        BANNERS,
        HEADER,
        REGULAR,
        BUY_PREMIUM,
        TOGGLE
    }

    /**
     * Common base so the adapter has a single holder type; onBindViewHolder downcasts it according
     * to the item at the position.
     */
    abstract class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    private class BannersViewHolder(view: BannersView) : ViewHolder(view)

    /**
     * Header row that inflates its layout into itself and exposes only the caption text.
     */
    private class HeaderView(context: Context) : FrameLayout(context) {

        private val view = inflate(context, R.layout.view_settings_header, this)

        private val textView: TextView = view.findViewById(R.id.textView)

        fun setCaption(@StringRes captionResId: Int) {
            textView.setText(captionResId)
        }

    }

    /**
     * Shows the caption of a HeaderItem; a header has no action and sends no events.
     */
    private class HeaderViewHolder(private val view: HeaderView) : ViewHolder(view) {

        fun bind(data: Item.HeaderItem) {
            view.setCaption(data.captionResId)
        }

    }

    /**
     * The click listener is installed once at creation and reads the action stored by the latest
     * bind, so a recycled view reports the action of the row it currently shows.
     */
    private class RegularItemViewHolder(
        private val view: SettingsMenuItemView,
        private val listener: Listener
    ) : ViewHolder(view) {

        interface Listener {
            fun onClick(action: Action)
        }

        /**
         * Null until the first bind; a click before then is ignored.
         */
        private var action: Action? = null

        init {
            view.setOnClickListener {
                action?.let { action ->
                    listener.onClick(action)
                }
            }
        }

        /**
         * Stores the row's action for the click listener, then shows its icon and caption.
         */
        fun bind(data: Item.RegularItem) {
            action = data.action

            view.setIcon(data.iconResId)
            view.setCaption(data.captionResId)
        }

    }

    /**
     * Fixed buy-premium row with no bound data; its click handler is attached in
     * onCreateViewHolder.
     */
    private class BuyPremiumItemView(context: Context) : FrameLayout(context) {

        init {
            inflate(context, R.layout.view_settings_menu_item_buy_premium, this)
        }

    }

    /**
     * Has nothing to bind, so onBindViewHolder leaves it untouched.
     */
    private class BuyPremiumItemViewHolder(itemView: BuyPremiumItemView) : ViewHolder(itemView) {

    }

    /**
     * Both a tap on the row and a change reported by the view's own listener are forwarded as the
     * row's current action, so the host receives the same ActionEvent either way; the event
     * carries only the action, not a checked value.
     */
    private class ToggleItemViewHolder(
        private val view: SettingsMenuItemView,
        private val listener: Listener
    ) : ViewHolder(view) {

        interface Listener {
            fun onClick(action: Action)
        }

        private var action: Action? = null

        init {
            view.setOnClickListener {
                action?.let { action ->
                    listener.onClick(action)
                }
            }

            // The view's listener is set here once per holder rather than in bind, and it reads
            // the action field at call time.
            view.listener = object : SettingsMenuItemView.Listener {
                override fun onCheckedChanged(isChecked: Boolean) {
                    action?.let { action ->
                        listener.onClick(action)
                    }
                }
            }
        }

        /**
         * For the premium toggles isEnabled comes from hasPremium, so without premium they are
         * shown but disabled; isChecked mirrors the matching flag in State.
         */
        fun bind(data: Item.ToggleItem) {
            action = data.action

            view.setEnabled(data.isEnabled)
            view.setIcon(data.iconResId)
            view.setCaption(data.captionResId)
            view.setIsChecked(data.isChecked)
        }

    }

    /**
     * One row of the list; the data classes let DiffUtil compare contents with ==, while
     * BannersItem and BuyPremiumItem hold nothing and count as unchanged.
     */
    private sealed class Item {
        class BannersItem : Item() {
            override val itemType = ItemViewType.BANNERS
        }

        data class HeaderItem(
            @StringRes val captionResId: Int
        ) : Item() {
            override val itemType = ItemViewType.HEADER
        }

        data class RegularItem(
            val action: Action,
            @DrawableRes val iconResId: Int,
            @StringRes val captionResId: Int,
            @StringRes val subtitleResId: Int? = null
        ) : Item() {
            override val itemType = ItemViewType.REGULAR
        }

        class BuyPremiumItem : Item() {
            override val itemType = ItemViewType.BUY_PREMIUM
        }

        data class ToggleItem(
            val action: Action,
            @DrawableRes val iconResId: Int,
            @StringRes val captionResId: Int,
            val isEnabled: Boolean,
            val isChecked: Boolean
        ) : Item() {
            override val itemType = ItemViewType.TOGGLE
        }

        /**
         * View type of the row; each subclass fixes it, so all rows of one class share a holder
         * kind.
         */
        abstract val itemType: ItemViewType
    }

    /**
     * Compares the previous and the rebuilt row lists for DiffUtil.calculateDiff.
     */
    private class DiffUtilCallback(
        private val itemsOld: List<Item>,
        private val itemsNew: List<Item>
    ) : DiffUtil.Callback() {
        /**
         * Two rows are the same entry only if they share a class and a key: the caption resource
         * for headers, the action for regular and toggle rows. Banners and buy-premium rows have
         * no key, so any two of the same class match. Example: the watermark toggle before and
         * after buying premium matches by TOGGLE_WATERMARK, so it is updated in place rather than
         * removed and reinserted.
         */
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return itemsOld[oldItemPosition].let { old ->
                val new = itemsNew[newItemPosition]

                // The class check runs first and short-circuits, so the casts to the new item's
                // type below cannot fail.
                old::class == new::class && when (old) {
                    is Item.BannersItem -> true
                    is Item.HeaderItem -> old.captionResId == (new as Item.HeaderItem).captionResId
                    is Item.RegularItem -> old.action == (new as Item.RegularItem).action
                    is Item.BuyPremiumItem -> true
                    is Item.ToggleItem -> old.action == (new as Item.ToggleItem).action
                }
            }
        }

        override fun getOldListSize() = itemsOld.size

        override fun getNewListSize() = itemsNew.size

        /**
         * DiffUtil calls this only for pairs that areItemsTheSame accepted, so old and new share a
         * class. Data-class equality then detects any change in caption, icon, enabled or checked
         * state. Example: flipping isWatermarkEnabled makes the two ToggleItems unequal, so that
         * row is rebound.
         */
        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return itemsOld[oldItemPosition].let { old ->
                val new = itemsNew[newItemPosition]

                when (old) {
                    is Item.BannersItem -> true
                    is Item.HeaderItem -> old == new
                    is Item.RegularItem -> old == new
                    is Item.BuyPremiumItem -> true
                    is Item.ToggleItem -> old == new
                }
            }
        }
    }

    /**
     * Flags from which buildItemsList derives every row; as a data class, two states with equal
     * fields compare equal, which setItemsVisibilityState uses to skip rebuilds.
     */
    data class State(
        val isDeveloperOptionsVisible: Boolean,
        val shouldUseAmplitudeSessionTracking: Boolean,
        val isBannersVisible: Boolean,
        val isChangeStyleVisible: Boolean,
        val isReviewAppVisible: Boolean,
        val isPairedStickersHowToVisible: Boolean,
        val isStickerPackExportHowToVisible: Boolean,
        val isStoryHowToVisible: Boolean,
        val isInstallKeyboardVisible: Boolean,
        val isKeyboardSettingsVisible: Boolean,
        val isSignInVisible: Boolean,
        val isLogoutVisible: Boolean,
        val hasPremium: Boolean,
        val isWatermarkEnabled: Boolean,
        val isTransparentBackgroundEnabled: Boolean,
        val isPrintQualityEnabled: Boolean
    )

    /**
     * With unlimited capacity, trySendBlocking never waits for a collector, so calls from click
     * handlers return at once and events queue until the host collects them.
     */
    private val eventsChannel = Channel<Event>(Channel.UNLIMITED)
    /**
     * Each access wraps the same channel, and received events are consumed, so with several
     * collectors each event reaches only one of them.
     */
    val eventsFlow: Flow<Event> get() = eventsChannel.receiveAsFlow()

    /**
     * Starts empty, so the first build diffs against nothing and reports every row as inserted.
     */
    private var items: List<Item> = listOf()

    /**
     * Runs after eventsChannel and items are initialised, because property initialisers and init
     * blocks execute in declaration order.
     */
    init {
        buildItemsList()
    }

    /**
     * Appends rows in display order: optional banners, an optional developer section, then the
     * stickers, premium, help and common sections, each under its header. Example: with every
     * optional flag false and hasPremium false it yields 12 rows. These are the stickers header,
     * change language, the premium header, three toggles, buy premium, the help header, send
     * feedback, the common header, invite friends and delete account.
     */
    private fun buildItemsList() {
        val itemsNew = mutableListOf<Item>()

        if (state.isBannersVisible) {
            itemsNew.add(Item.BannersItem())
        }

        // The developer toggle is always enabled, and its checked state mirrors
        // shouldUseAmplitudeSessionTracking.
        if (state.isDeveloperOptionsVisible) {
            itemsNew.add(
                Item.HeaderItem(
                    captionResId = R.string.settings_developer_options
                )
            )

            itemsNew.add(
                Item.ToggleItem(
                    action = Action.DEVELOPER_ACTION_USE_AMPLITUDE_SESSION_TRACKING,
                    iconResId = 0,
                    captionResId = R.string.settings_developer_options_use_amplitude_session_tracking,
                    isEnabled = true,
                    isChecked = state.shouldUseAmplitudeSessionTracking
                )
            )
        }

        itemsNew.add(
            Item.HeaderItem(
                captionResId = R.string.settings_header_stickers
            )
        )

        if (state.isChangeStyleVisible) {
            itemsNew.add(
                Item.RegularItem(
                    Action.CHANGE_STYLE,
                    R.drawable.settings_menu_item_change_style_ic,
                    R.string.profile_change_style
                )
            )
        }

        itemsNew.addAll(
            listOf(
                Item.RegularItem(
                    Action.CHANGE_LANGUAGE,
                    R.drawable.settings_menu_item_select_locale_ic,
                    R.string.profile_change_language
                ),
                Item.HeaderItem(
                    captionResId = R.string.settings_header_premium
                ),
                Item.ToggleItem(
                    Action.TOGGLE_WATERMARK,
                    R.drawable.settings_menu_item_watermark_ic,
                    R.string.profile_menu_item_watermark,
                    state.hasPremium,
                    state.isWatermarkEnabled
                ),
                Item.ToggleItem(
                    Action.TOGGLE_TRANSPARENT_BACKGROUND,
                    R.drawable.settings_menu_item_transparent_bg_ic,
                    R.string.profile_menu_item_transparent_background,
                    state.hasPremium,
                    state.isTransparentBackgroundEnabled
                ),
                Item.ToggleItem(
                    Action.TOGGLE_PRINT_QUALITY,
                    R.drawable.settings_menu_item_print_quality_ic,
                    R.string.profile_menu_item_print_quality,
                    state.hasPremium,
                    state.isPrintQualityEnabled
                )
            )
        )

        // The buy-premium row follows the premium toggles only while hasPremium is false. Once
        // premium is granted, the diff removes this row and rebinds the three toggles as enabled.
        if (!state.hasPremium) {
            itemsNew.add(
                Item.BuyPremiumItem()
            )
        }

        itemsNew.add(
            Item.HeaderItem(
                captionResId = R.string.settings_header_help
            )
        )

        itemsNew.add(
            Item.RegularItem(
                Action.SEND_FEEDBACK,
                R.drawable.settings_menu_item_send_feedback_ic,
                R.string.profile_menu_item_send_feedback
            )
        )

        if (state.isPairedStickersHowToVisible) {
            itemsNew.add(
                Item.RegularItem(
                    Action.SHOW_HOWTO_CREATE_PAIRED_STICKERS,
                    R.drawable.settings_menu_item_how_to_create_paired_stickers_ic,
                    R.string.profile_menu_item_how_to_create_paired_stickers
                )
            )
        }

        if (state.isStickerPackExportHowToVisible) {
            itemsNew.add(
                Item.RegularItem(
                    Action.SHOW_HOWTO_CREATE_STICKER_PACK,
                    R.drawable.settings_menu_item_stickerpack_ic,
                    R.string.profile_menu_item_how_to_add_sticker_to_telegram
                )
            )
        }

        if (state.isStoryHowToVisible) {
            itemsNew.add(
                Item.RegularItem(
                    Action.SHOW_HOWTO_CREATE_STORY,
                    R.drawable.settings_menu_item_create_story_ic,
                    R.string.profile_menu_item_how_to_add_sticker_to_instagram_story
                )
            )
        }

        itemsNew.add(
            Item.HeaderItem(
                captionResId = R.string.settings_header_common
            )
        )

        if (state.isReviewAppVisible) {
            itemsNew.add(
                Item.RegularItem(
                    Action.REVIEW_APP,
                    R.drawable.settings_menu_item_review_app_ic,
                    R.string.profile_menu_item_review_app
                )
            )
        }

        itemsNew.add(
            Item.RegularItem(
                Action.INVITE_FRIENDS,
                R.drawable.settings_menu_item_invite_friends_ic,
                R.string.profile_menu_item_invite_friends
            )
        )

        if (state.isInstallKeyboardVisible) {
            itemsNew.add(
                Item.RegularItem(
                    Action.INSTALL_KEYBOARD,
                    R.drawable.settings_menu_item_install_keyboard_ic,
                    R.string.profile_menu_item_install_keyboard
                )
            )
        }

        if (state.isKeyboardSettingsVisible) {
            itemsNew.add(
                Item.RegularItem(
                    Action.SHOW_KEYBOARD_SETTINGS,
                    R.drawable.settings_menu_item_keyboard_settings_ic,
                    R.string.english_ime_settings
                )
            )
        }

        if (state.isSignInVisible) {
            itemsNew.add(
                Item.RegularItem(
                    Action.SIGN_IN,
                    R.drawable.settings_menu_item_sign_in_ic,
                    R.string.profile_menu_item_sign_in
                )
            )
        }

        if (state.isLogoutVisible) {
            itemsNew.add(
                Item.RegularItem(
                    Action.LOG_OUT,
                    R.drawable.settings_menu_item_log_out_ic,
                    R.string.log_out
                )
            )
        }

        // Added unconditionally, so delete account is always the last row.
        itemsNew.add(
            Item.RegularItem(
                Action.DELETE_ACCOUNT,
                R.drawable.settings_menu_item_delete_account_ic,
                R.string.profile_menu_item_delete_account
            )
        )

        // The diff has to be computed against the old list before items is replaced.
        val diffResult = DiffUtil.calculateDiff(DiffUtilCallback(items, itemsNew))

        // items is swapped before the updates are dispatched, so any bind caused by the
        // notifications reads the new rows and positions.
        items = itemsNew

        diffResult.dispatchUpdatesTo(this)
    }

    /**
     * Creates a holder for the view type; every holder sends its events into eventsChannel rather
     * than to an outside listener.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // viewType is always an ordinal returned by getItemViewType, so this lookup is in range.
        return when (ItemViewType.values()[viewType]) {
            ItemViewType.BANNERS -> {
                val view = BannersView(
                    context = parent.context,
                    listener = object : BannersView.Listener {
                        override fun onBannerClicked(banner: BannerEnum) {
                            // Banner taps are forwarded as BannerClickedEvent; which banner was
                            // tapped is decided by BannersView.
                            eventsChannel.trySendBlocking(
                                Event.BannerClickedEvent(banner)
                            )
                        }
                    }
                ).also {
                    // RecyclerView.LayoutParams make the row fill the list width and wrap its
                    // content height; HeaderView gets no params here.
                    it.layoutParams = RecyclerView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                }

                BannersViewHolder(view)
            }
            ItemViewType.HEADER -> {
                val view = HeaderView(parent.context)

                HeaderViewHolder(view)
            }
            ItemViewType.REGULAR -> {
                val view = SettingsMenuItemView(parent.context).also {
                    it.layoutParams = RecyclerView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                }

                RegularItemViewHolder(view, object : RegularItemViewHolder.Listener {
                    override fun onClick(action: Action) {
                        eventsChannel.trySendBlocking(Event.ActionEvent(action))
                    }
                })
            }
            ItemViewType.BUY_PREMIUM -> {
                val view = BuyPremiumItemView(parent.context).also {
                    it.layoutParams = RecyclerView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )

                    // Set once at creation because this row has no per-position data; it always
                    // sends BUY_PREMIUM.
                    it.setOnClickListener {
                        eventsChannel.trySendBlocking(Event.ActionEvent(Action.BUY_PREMIUM))
                    }
                }

                BuyPremiumItemViewHolder(view)
            }
            ItemViewType.TOGGLE -> {
                val view = SettingsMenuItemView(parent.context).also {
                    // Toggle rows use the same view class as regular rows, and this call is the
                    // one setup step that regular rows do not get.
                    it.setSwitchVisible(0)
                    it.layoutParams = RecyclerView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                }
                ToggleItemViewHolder(view, object : ToggleItemViewHolder.Listener {
                    override fun onClick(action: Action) {
                        eventsChannel.trySendBlocking(Event.ActionEvent(action))
                    }
                })
            }
        }
    }

    /**
     * Number of rows produced by the last buildItemsList.
     */
    override fun getItemCount() = items.size

    /**
     * The holder is cast according to the item at the position; the cast holds because
     * getItemViewType reported the same item's type for this position. Banners and buy-premium
     * rows have no data to bind.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        when (val item = items[position]) {
            is Item.BannersItem -> {
                // NO-OP
            }
            is Item.HeaderItem -> {
                (holder as HeaderViewHolder).bind(item)
            }
            is Item.RegularItem -> {
                (holder as RegularItemViewHolder).bind(item)
            }
            is Item.BuyPremiumItem -> {
                // NO-OP
            }
            is Item.ToggleItem -> {
                (holder as ToggleItemViewHolder).bind(item)
            }
        }
    }

    /**
     * Returns the row's ItemViewType ordinal, which onCreateViewHolder turns back into an enum
     * value.
     */
    override fun getItemViewType(position: Int) = items[position].itemType.ordinal

    /**
     * Public entry for new flags; a state equal to the current one causes no rebuild, diff or
     * notifications.
     */
    fun setItemsVisibilityState(state: State) {
        if (this.state != state) {
            this.state = state

            buildItemsList()
        }
    }

}
