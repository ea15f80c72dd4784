/*
 * Inflates a row holding WhatsApp and Telegram export buttons plus a "more" image, and forwards
 * their clicks to one Listener. The listener is lateinit and must be set before any click. The
 * button views are looked up once in init, so the visibility setters can only be called after
 * construction.
 */
package com.velralia.feature.stickerpacks

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

class StickerpackExportButtonsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : RelativeLayout(context, attrs, defStyleAttr) {

    interface Listener {
        fun onWhatsappExportClicked()
        fun onTelegramExportClicked()
        fun onEditClicked()
    }

    lateinit var listener: Listener

    private lateinit var whatsappExportBtn: View
    private lateinit var telegramExportBtn: TextView
    private lateinit var moreMenuImage: ImageView

    init {
        initViews(context)
    }

    private fun initViews(context: Context) {
        inflate(context, R.layout.view_stickerpack_export_buttons, this)

        moreMenuImage = findViewById<ImageView>(R.id.buttonMore).apply {
            setOnClickListener { listener.onEditClicked() }
        }

        whatsappExportBtn = findViewById<View>(R.id.buttonExportWhatsapp).apply {
            setOnClickListener { listener.onWhatsappExportClicked() }
        }

        telegramExportBtn = findViewById<TextView>(R.id.buttonExportTelegram).apply {
            setOnClickListener { listener.onTelegramExportClicked() }
        }
    }

    fun setExportButtonsVisibility(exportButtonsState: StickerPackExportButtonsState) {
        // At most one export button shows, and WhatsApp takes priority: with WhatsApp installed
        // only its button shows, with just Telegram only Telegram's shows, and with neither both
        // are hidden.
        whatsappExportBtn.visibility =
            if (exportButtonsState.isWhatsAppInstalled) View.VISIBLE else View.GONE
        telegramExportBtn.visibility =
            if (!exportButtonsState.isWhatsAppInstalled && exportButtonsState.isTelegramInstalled) View.VISIBLE else View.GONE
    }

    fun setMoreMenuVisibility(isVisibility: Boolean) {
        moreMenuImage.visibility = if(isVisibility) View.VISIBLE else View.GONE
    }

}
