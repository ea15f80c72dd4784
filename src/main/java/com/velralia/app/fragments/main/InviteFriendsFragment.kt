/*
 * Shows a vertical list with a banner row first, one row per ShareItem received through
 * setShareItems, and a final "more" row. Tapping a share or "more" row logs an event through mira
 * and asks shareFacePresenter for a sticker-preview share, passing the item's package name or null
 * for "more". Moxy creates two presenters through the @ProvidePresenter methods.
 * InviteFriendsMvpPresenter drives the view callbacks (items, skip, dismiss, errors, loading),
 * while activity results go to shareFacePresenter. The onboarding flag is read from the arguments
 * in onCreate, before onViewCreated uses it to show or hide the skip button.
 */
package com.velralia.app.fragments.main

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.velralia.app.R
import com.velralia.app.views.invite_friends.InviteFriendsShareItemView
import com.velralia.core.data.ShareItem
import com.velralia.core.fragments.MirrorFragment
import com.velralia.mira.Mira
import com.velralia.mira.MiraFaceSharedSource

import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter

import org.kodein.di.KodeinAware
import org.kodein.di.android.x.kodein
import org.kodein.di.generic.instance

class InviteFriendsFragment : MirrorFragment(), InviteFriendsMvpView, ShareFaceWithFriendMvpView, KodeinAware {

    companion object {
        /**
         * Sent as the resultCode when skip() reports back to the parent fragment through
         * onActivityResult.
         */
        const val RESULT_CODE_SKIP = 0

        const val INTENT_TYPE = "text/plain"

        const val ARGUMENT_IS_ONBOARDING = "is_onboarding"

        /**
         * The flag goes into the arguments Bundle, so onCreate can read it back and
         * providePresenter can pass the same Bundle on. Without arguments, requireArguments()
         * would throw there.
         */
        fun newInstance(isOnboarding: Boolean = false) = InviteFriendsFragment().apply {
            arguments = Bundle().apply {
                putBoolean(ARGUMENT_IS_ONBOARDING, isOnboarding)
            }
        }
    }

    /**
     * The delegate resolves the container through the fragment's context; mira below is looked up
     * from it on first access.
     */
    override val kodein by kodein()

    /**
     * Resolved lazily, so the first lookup happens on the first row tap.
     */
    private val mira: Mira by instance()

    @InjectPresenter
    lateinit var presenter: InviteFriendsMvpPresenter

    /**
     * Moxy calls this to build the presenter; requireContext() and requireArguments() throw
     * IllegalStateException if the fragment is detached or has no arguments.
     */
    @ProvidePresenter
    fun providePresenter() = InviteFriendsMvpPresenter(requireContext(), requireArguments())

    @InjectPresenter
    lateinit var shareFacePresenter: ShareFaceWithFriendMvpPresenter

    @ProvidePresenter
    fun provideShareFacePresenter() = ShareFaceWithFriendMvpPresenter(requireContext())

    /**
     * Both lateinit fields are assigned in onViewCreated, so setShareItems called before the view
     * exists would throw UninitializedPropertyAccessException.
     */
    private lateinit var recyclerView: RecyclerView
    private lateinit var recyclerViewAdapter: RecyclerViewAdapter

    private var isOnboarding: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing key falls back to false, which hides the skip button.
        isOnboarding = requireArguments().getBoolean(ARGUMENT_IS_ONBOARDING, false)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_invite_friends, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Back delegates to the presenter instead of popping the stack here.
        view.findViewById<ImageButton>(R.id.fragment_invite_friends_back_btn).setOnClickListener {
            presenter.dismiss()
        }

        view.findViewById<TextView>(R.id.fragment_invite_friends_skip).apply {
            // Skip is offered only during onboarding; otherwise the view is GONE and takes no
            // space.
            visibility = if (isOnboarding) View.VISIBLE else View.GONE
            setOnClickListener {
                presenter.skip()
            }
        }

        recyclerView = view.findViewById<RecyclerView>(R.id.fragment_invite_friends_share_items_recycler).apply {
            layoutManager = LinearLayoutManager(view.context, RecyclerView.VERTICAL, false)
            // also() keeps a typed reference to the adapter, so setShareItems and the listener
            // assignment below can reach it without casting recyclerView.adapter.
            adapter = RecyclerViewAdapter().also {
                recyclerViewAdapter = it
            }
        }

        // This must be set before the first row is bound, because onBindViewHolder passes the
        // adapter's lateinit listener into each holder. Binding happens in the layout pass after
        // onViewCreated returns.
        recyclerViewAdapter.listener = object : RecyclerViewAdapter.Listener {
            override fun onItemTapped(shareItem: ShareItem) {
                mira.logEventInviteFriendsItemTapped(shareItem.packageName)
                // Passing the fragment lets shareFacePresenter work against it; any result comes
                // back through onActivityResult below.
                shareFacePresenter.shareFaceMyselfWithStickerPreview(
                    this@InviteFriendsFragment,
                    shareItem.packageName,
                    MiraFaceSharedSource.INVITE_FRIENDS
                )
            }

            override fun onMoreItemTapped() {
                mira.logEventInviteFriendsItemMoreTapped()
                // A null package name means no specific target app was chosen.
                shareFacePresenter.shareFaceMyselfWithStickerPreview(
                    this@InviteFriendsFragment,
                    null,
                    MiraFaceSharedSource.INVITE_FRIENDS
                )
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Results are forwarded after super, so the share flow can react to results delivered to
        // this fragment.
        shareFacePresenter.onActivityResult(requestCode, resultCode, data)
    }

    override fun setShareItems(shareItems: List<ShareItem>) {
        recyclerViewAdapter.setItems(shareItems)
    }

    override fun skip() {
        // Reports the skip as an activity result to the parent under parentRequestCode; nothing
        // happens without a parent fragment.
        parentFragment?.onActivityResult(parentRequestCode, RESULT_CODE_SKIP, null)
    }

    override fun dismiss() {
        // Pops synchronously; nothing happens when the fragment has no manager.
        fragmentManager?.popBackStackImmediate()
    }

    override fun showError(message: String) {
        showErrorDialog(message)
    }

    override fun setLoading(isLoading: Boolean) {
        showProgressDialogFragment(isLoading)
    }

    /**
     * The banner needs no data, so this holder only wraps the inflated view.
     */
    private class InviteFriendsBannerViewHolder(view: View) : RecyclerView.ViewHolder(view)

    /**
     * One holder class serves both share rows and the "more" row; the viewType given to bind picks
     * which callback a click fires.
     */
    private class ShareItemViewHolder(val shareItemView: InviteFriendsShareItemView) : RecyclerView.ViewHolder(shareItemView) {

        interface Listener {
            fun onItemTapped(shareItem: ShareItem)
            fun onMoreItemTapped()
        }

        /**
         * Stays null for "more" rows, so the share-item branch ignores taps until setShareItem has
         * run.
         */
        private var shareItem: ShareItem? = null

        /**
         * Each bind replaces the click listener, so a recycled holder fires only its latest
         * callback.
         */
        fun bind(listener: Listener, viewType: Int) {
            shareItemView.setOnClickListener {
                when (viewType) {
                    RecyclerViewAdapter.ITEM_VIEW_TYPE_SHARE_ITEM -> {
                        // The item is read when the click happens, not when bind runs, so a
                        // rebound holder reports its current item.
                        shareItem?.let {
                            listener.onItemTapped(it)
                        }
                    }
                    RecyclerViewAdapter.ITEM_VIEW_TYPE_MORE_ITEM -> {
                        listener.onMoreItemTapped()
                    }
                    else -> throw IllegalArgumentException("Wrong view type.")
                }
            }
        }

        fun setShareItem(shareItem: ShareItem) {
            this.shareItem = shareItem
            shareItemView.setShareItem(shareItem)
        }
    }

    private class RecyclerViewAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        companion object {
            private const val ITEM_VIEW_TYPE_BANNER = 0
            const val ITEM_VIEW_TYPE_SHARE_ITEM = 1
            const val ITEM_VIEW_TYPE_MORE_ITEM = 2
        }

        interface Listener : ShareItemViewHolder.Listener

        lateinit var listener: Listener

        /**
         * Starts empty, so before any data the list shows only the banner and the "more" row.
         */
        private var shareItems = listOf<ShareItem>()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // Every type except the banner, "more" included, becomes a ShareItemViewHolder.
            return when (viewType) {
                ITEM_VIEW_TYPE_BANNER -> createBannerHolder(parent)
                else -> createShareItemHolder(parent, viewType)
            }
        }

        fun createBannerHolder(parent: ViewGroup): RecyclerView.ViewHolder = InviteFriendsBannerViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.view_invite_friends_banner, null, false).apply {
                layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
            } as FrameLayout
        )

        fun createShareItemHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // Every share row gets the same fixed pixel height from the dimension resource.
            val height = parent.context.resources.getDimensionPixelSize(R.dimen.invite_friends_share_item_height)
            val itemView = InviteFriendsShareItemView(parent.context).apply {
                layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, height)
            }

            // The caption and icon are set once at creation; RecyclerView reuses holders only
            // within the same view type, so "more" holders keep them.
            if (viewType == ITEM_VIEW_TYPE_MORE_ITEM) {
                itemView.setCaption(parent.context.getText(R.string.more))
                itemView.setIcon(ContextCompat.getDrawable(parent.context, R.drawable.ic_more_share_item))
            }

            return ShareItemViewHolder(itemView)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            when (getItemViewType(position)) {
                // Nothing to bind for the banner.
                ITEM_VIEW_TYPE_BANNER -> {

                }
                ITEM_VIEW_TYPE_SHARE_ITEM -> {
                    with(holder as ShareItemViewHolder) {
                        // Subtract one to skip the banner. With 3 items, positions 1..3 map to
                        // indices 0..2.
                        setShareItem(shareItems[position - 1])
                        bind(listener, ITEM_VIEW_TYPE_SHARE_ITEM)
                    }
                }
                ITEM_VIEW_TYPE_MORE_ITEM -> {
                    (holder as ShareItemViewHolder).bind(listener, ITEM_VIEW_TYPE_MORE_ITEM)
                }
                else -> throw IllegalArgumentException("Wrong view type.")
            }
        }

        /**
         * Banner, items, "more". For example, 3 items give 5 rows, and an empty list gives 2.
         */
        override fun getItemCount() = 1 + shareItems.size + 1

        override fun getItemViewType(position: Int): Int {
            return when (position) {
                0 -> ITEM_VIEW_TYPE_BANNER
                // Position 0 is checked first, so the banner wins. With an empty list, position 1
                // is itemCount - 1 and becomes the "more" row.
                itemCount - 1 -> ITEM_VIEW_TYPE_MORE_ITEM
                else -> ITEM_VIEW_TYPE_SHARE_ITEM
            }
        }

        fun setItems(shareItems: List<ShareItem>) {
            this.shareItems = shareItems
            // Rebinds every row, since no finer change information is computed.
            notifyDataSetChanged()
        }
    }
}
