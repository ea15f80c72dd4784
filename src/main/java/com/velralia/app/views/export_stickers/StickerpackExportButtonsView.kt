/*
 * Shows a row of sticker pack export buttons and a more-menu button, inflated into this
 * RelativeLayout, and forwards each tap to a Listener. Callers pick the visible buttons either in
 * one step from an installed-apps state, which applies precedence rules, or button by button.
 */
package com.velralia.app.views.export_stickers

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.velralia.app.R
import com.velralia.core.data.StickerPackExportButtonsState

class StickerpackExportButtonsView : RelativeLayout {
    private lateinit var moreMenuImage: ImageView
    // The layout makes this button a ConstraintLayout; only View members are used here.
    private lateinit var whatsappExportBtn: View
    private lateinit var telegramExportBtn: TextView
    private lateinit var gboardExportBtn: ImageView
    private lateinit var textAddToGboard: TextView

    /**
     * Must be assigned before any tap, because every click handler reads it and reading an
     * unassigned lateinit property throws.
     */
    lateinit var listener: Listener

    constructor(context: Context) : super(context) {
        setup(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setup(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        setup(context)
    }

    /**
     * Runs from every constructor; the lookups must follow inflate, since the ids exist only once
     * the layout is attached to this view.
     */
    private fun setup(context: Context) {
        View.inflate(context, R.layout.view_stickerpack_export_buttons, this)

        moreMenuImage = findViewById(R.id.buttonMore)
        moreMenuImage.setOnClickListener {
            listener.onEditClicked()
        }

        whatsappExportBtn = findViewById(R.id.buttonExportWhatsapp)
        whatsappExportBtn.setOnClickListener {
            listener.onWhatsappExportClicked()
        }

        telegramExportBtn = findViewById(R.id.buttonExportTelegram)
        telegramExportBtn.setOnClickListener {
            listener.onTelegramExportClicked()
        }

        gboardExportBtn = findViewById(R.id.buttonExportGboard)
        gboardExportBtn.setOnClickListener { listener.onGboardExportClicked() }
        // The label gets no click handler; only setExportButtonsVisibility changes it.
        textAddToGboard = findViewById(R.id.buttonNameGboard)
    }

    /**
     * WhatsApp wins over Telegram, so at most one of those two shows, and the Gboard label shows
     * only when Gboard is the sole installed target. Example: WhatsApp false, Telegram true,
     * Gboard true gives Telegram and Gboard visible with the label gone; with Telegram false too,
     * the label appears.
     */
    fun setExportButtonsVisibility(exportButtonsState: StickerPackExportButtonsState) {
        whatsappExportBtn.visibility = if (exportButtonsState.isWhatsAppInstalled) View.VISIBLE else View.GONE
        telegramExportBtn.visibility = if (!exportButtonsState.isWhatsAppInstalled &&
            exportButtonsState.isTelegramInstalled) View.VISIBLE else View.GONE
        gboardExportBtn.visibility = if (exportButtonsState.isGboardInstalled) View.VISIBLE else View.GONE
        textAddToGboard.visibility = if (!exportButtonsState.isGboardInstalled
            || exportButtonsState.isWhatsAppInstalled
            || exportButtonsState.isTelegramInstalled) View.GONE else View.VISIBLE
    }

    /**
     * These setters skip the precedence rules, so calling one after setExportButtonsVisibility
     * overrides its result for that button.
     */
    fun setWhatsappExportButtonVisibility(isVisibility: Boolean) {
        whatsappExportBtn.visibility = if (isVisibility) View.VISIBLE else View.GONE
    }

    fun setTelegramExportButtonVisibility(isVisibility: Boolean) {
        telegramExportBtn.visibility = if (isVisibility) View.VISIBLE else View.GONE
    }

    fun setGboardExportButtonVisibility(isVisibility: Boolean) {
        gboardExportBtn.visibility = if (isVisibility) View.VISIBLE else View.GONE
    }

    fun setMoreMenuVisibility(isVisibility: Boolean) {
        moreMenuImage.visibility = if (isVisibility) View.VISIBLE else View.GONE
    }

    /**
     * Only the WhatsApp button changes: magenta background when free, green otherwise.
     */
    fun setIsFree(isFree: Boolean) {
        if (isFree) {
            whatsappExportBtn.setBackgroundResource(R.drawable.magenta_btn_bg)
        }
        else {
            whatsappExportBtn.setBackgroundResource(R.drawable.green_btn_bg)
        }
    }

    interface Listener {
        fun onEditClicked()
        fun onWhatsappExportClicked()
        fun onTelegramExportClicked()
        fun onGboardExportClicked()
    }
}
