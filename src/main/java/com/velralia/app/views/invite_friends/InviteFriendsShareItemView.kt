/*
 * Shows a caption and icon for a ShareItem. Both values come from an injected repository, are
 * fetched on a background coroutine and are then applied on the main thread. setShareItem clears
 * the current values, cancels any earlier load and records the item as pending until its results
 * are shown. Detaching cancels the load but leaves the item pending, so reattaching starts it
 * again.
 */
package com.velralia.app.views.invite_friends

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.velralia.app.R
import com.velralia.core.data.ShareItem
import com.velralia.core.data.repository.ShareItemRepository
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.withContext
import org.kodein.di.KodeinAware
import org.kodein.di.android.closestKodein
import org.kodein.di.generic.instance

class InviteFriendsShareItemView : FrameLayout, KodeinAware {

    override val kodein by closestKodein()

    internal val shareItemRepository: ShareItemRepository by instance()

    private lateinit var titleText: TextView
    private lateinit var imageViewIcon: ImageView

    private val coroutineContext: CompletableJob = SupervisorJob()
    /**
     * The empty handler swallows repository errors, and the supervisor job keeps the scope usable
     * after a failed load. A failed item simply stays pending.
     */
    private val coroutineScope = CoroutineScope(coroutineContext + Dispatchers.IO + CoroutineExceptionHandler { _, _ -> })

    private var loadJob: Job? = null
    private var pendingShareItem: ShareItem? = null

    constructor(context: Context) : super(context) {
        initViews(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initViews(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initViews(context)
    }

    private fun initViews(context: Context) {
        inflate(context, R.layout.view_invite_friends_share_item, this)

        titleText = findViewById(R.id.view_invite_friends_share_item_title)
        imageViewIcon = findViewById(R.id.view_invite_friends_share_item_icon)
    }

    fun setShareItem(shareItem: ShareItem) {
        setCaption(null)
        setIcon(null)

        // Loads caption and icon in the background, then shows them on the main thread
        pendingShareItem = shareItem
        // Cancelling first stops a slower, older load from overwriting a newer item's caption and
        // icon.
        loadJob?.cancel()
        loadJob = coroutineScope.launch {
            val caption = shareItemRepository.getCaptionMaybe(shareItem).await()
            // The two requests run one after the other, so the icon is fetched only after the
            // caption arrives.
            val icon = shareItemRepository.getIconSingle(shareItem).await()

            withContext(Dispatchers.Main) {
                setCaption(caption)
                setIcon(icon)
                pendingShareItem = null
            }
        }
    }

    fun setIcon(drawable: Drawable?) {
        imageViewIcon.setImageDrawable(drawable)
    }

    fun setCaption(text: CharSequence?) {
        titleText.text = text
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Relaunching only when no load is running avoids a second fetch if the view is attached
        // while a load is still in progress.
        if (loadJob?.isActive != true) {
            pendingShareItem?.let { setShareItem(it) }
        }
    }

    override fun onDetachedFromWindow() {
        loadJob?.cancel()
        super.onDetachedFromWindow()
    }
}
