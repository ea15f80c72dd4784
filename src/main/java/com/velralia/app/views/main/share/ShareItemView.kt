/*
 * Fills a share row asynchronously. setShareItem clears the row, then load fetches the item's
 * caption and icon from the repository on an IO coroutine and sets both on the main thread.
 * Detaching cancels the running load. Reattaching restarts it for the current item if it was
 * cancelled, so a row that leaves and re-enters the window still gets its content.
 */
package com.velralia.app.views.main.share

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.velralia.app.databinding.ViewShareItemBinding
import com.velralia.core.data.ShareItem
import com.velralia.core.data.repository.ShareItemRepository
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

/**
 * One target app row of the share sheet: its icon and caption.
 */
class ShareItemView : LinearLayout, KodeinAware {

    override val kodein by closestKodein()

    private val shareItemRepository: ShareItemRepository by instance()

    // view_share_item is a <merge>: the icon and caption go straight into this view
    private val binding = ViewShareItemBinding.inflate(LayoutInflater.from(context), this)

    /**
     * SupervisorJob keeps the scope usable after one load fails, so later loads can still launch.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    private var currentItem: ShareItem? = null

    private var loadJob: Job? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Only a load that was cancelled is started again. A finished load has isCancelled false,
        // and no load at all leaves loadJob null, so neither fetches again.
        if (loadJob?.isCancelled == true) currentItem?.let { load(it) }
    }

    override fun onDetachedFromWindow() {
        loadJob?.cancel()
        super.onDetachedFromWindow()
    }

    fun setShareItem(shareItem: ShareItem) {
        currentItem = shareItem
        // A recycled row shows nothing of its previous item while the new one loads
        binding.viewShareCaption.text = null
        binding.viewShareIcon.setImageDrawable(null)

        load(shareItem)
    }

    private fun load(shareItem: ShareItem) {
        // Cancelling the previous job first keeps a slower, earlier load from writing its caption
        // and icon over the new item's.
        loadJob?.cancel()
        loadJob = coroutineScope.launch {
            val caption = shareItemRepository.getCaptionMaybe(shareItem).await()
            val icon = shareItemRepository.getIconSingle(shareItem).await()

            withContext(Dispatchers.Main) {
                binding.viewShareCaption.text = caption
                binding.viewShareIcon.setImageDrawable(icon)
            }
        }
    }
}
