/*
 * Shows one sticker pack as a card: its name, a grid of up to six sticker previews, and a row of
 * export buttons. A pack is bound through one of two setStickerPack overloads, for either a
 * suggested pack or a local pack, and the view remembers which kind is bound. Taps on the export
 * buttons, the edit button or the card itself go to the Listener through the overload that matches
 * the bound pack type. The listener must be assigned before the user can tap, and
 * setExportButtonsVisibility passes the state straight to the buttons view.
 */
package com.velralia.app.views.export_stickers

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.GridLayout
import android.widget.TextView
import com.velralia.app.R
import com.velralia.app.views.main.emojis.StickerView
import com.velralia.core.data.Sticker
import com.velralia.core.data.StickerPackExportButtonsState
import com.velralia.core.data.StickerPackLocal
import com.velralia.core.data.StickerPackSuggestion
import com.velralia.core.data.getName
import com.velralia.core.stickerpacks.StickerPackExportTarget

class SuggestionStickerPackView : FrameLayout {

    /**
     * Each action has two overloads, one per pack type, so the host can handle suggested and local
     * packs separately.
     */
    interface Listener {
        fun onExportStickerPack(stickerPack: StickerPackSuggestion, target: StickerPackExportTarget)
        fun onShowStickerPackMenuClicked(stickerPack: StickerPackSuggestion)
        fun onShowStickerPackDetailsClicked(stickerPack: StickerPackSuggestion)
        fun onExportStickerPack(stickerPack: StickerPackLocal, target: StickerPackExportTarget)
        fun onShowStickerPackMenuClicked(stickerPack: StickerPackLocal)
        fun onShowStickerPackDetailsClicked(stickerPack: StickerPackLocal)
    }

    /**
     * Upper bound on previews: a pack with 10 stickers shows 6, and a pack with 4 shows all 4.
     */
    private val STICKER_MAX_COUNT = 6

    /**
     * Lateinit, so a tap before this is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var listener: Listener

    /**
     * At most one of these two is non-null after any setStickerPack call; before the first call
     * both are null, and taps then do nothing.
     */
    private var stickerPackSuggestion: StickerPackSuggestion? = null
    private var stickerPackLocal: StickerPackLocal? = null

    private lateinit var buttonsExportView: StickerpackExportButtonsView
    private lateinit var stickerPackNameText: TextView
    private lateinit var emojisGridView: GridLayout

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

    private fun initView(context: Context) {

        // Inflates the layout into this view itself, so the findViewById lookups below only work
        // after this call.
        View.inflate(context, R.layout.view_whatsapp_pack_item, this)

        buttonsExportView = findViewById(R.id.buttonsExportView)

        stickerPackNameText = findViewById(R.id.view_whatsapp_pack_item_name)
        emojisGridView = findViewById(R.id.view_whatsapp_pack_item_emojis_view)

        // Each button checks both bound packs, but since one is always null after binding, the
        // listener is called at most once per tap.
        buttonsExportView.listener = object : StickerpackExportButtonsView.Listener {

            override fun onTelegramExportClicked() {
                stickerPackSuggestion?.let {
                    listener.onExportStickerPack(
                        it,
                        StickerPackExportTarget.TELEGRAM
                    )
                }

                stickerPackLocal?.let {
                    listener.onExportStickerPack(
                        it,
                        StickerPackExportTarget.TELEGRAM
                    )
                }
            }

            override fun onWhatsappExportClicked() {
                stickerPackSuggestion?.let {
                    listener.onExportStickerPack(
                        it,
                        StickerPackExportTarget.WHATSAPP
                    )
                }

                stickerPackLocal?.let {
                    listener.onExportStickerPack(
                        it,
                        StickerPackExportTarget.WHATSAPP
                    )
                }
            }

            override fun onGboardExportClicked() {
                stickerPackSuggestion?.let {
                    listener.onExportStickerPack(
                        it,
                        StickerPackExportTarget.GBOARD
                    )
                }

                stickerPackLocal?.let {
                    listener.onExportStickerPack(
                        it,
                        StickerPackExportTarget.GBOARD
                    )
                }
            }

            override fun onEditClicked() {
                stickerPackSuggestion?.let {
                    listener.onShowStickerPackMenuClicked(it)
                }

                stickerPackLocal?.let {
                    listener.onShowStickerPackMenuClicked(it)
                }
            }
        }

        // A tap anywhere on the card outside the buttons opens the details for the bound pack.
        this.setOnClickListener {
            stickerPackSuggestion?.let {
                listener.onShowStickerPackDetailsClicked(it)
            }

            stickerPackLocal?.let {
                listener.onShowStickerPackDetailsClicked(it)
            }
        }
    }

    fun setExportButtonsVisibility(
        exportButtonsState: StickerPackExportButtonsState
    ) {
        buttonsExportView.setExportButtonsVisibility(exportButtonsState)
    }

    fun setStickerPack(
        stickerPack: StickerPackSuggestion,
        stickers: List<Sticker>
    ) {

        stickerPackSuggestion = stickerPack
        // Clears the other kind so that a reused view does not report the previous pack as well.
        stickerPackLocal = null

        setStickers(stickers)

        // Suggested packs resolve their name through the context, while local packs use their
        // stored name field directly.
        stickerPackNameText.text = stickerPack.getName(context)
    }

    fun setStickerPack(
        stickerPack: StickerPackLocal,
        stickers: List<Sticker>
    ) {

        stickerPackLocal = stickerPack
        stickerPackSuggestion = null

        setStickers(stickers)

        stickerPackNameText.text = stickerPack.name
    }

    private fun setStickers(stickers: List<Sticker>) {
        // Clears old previews first, so binding again replaces the grid instead of appending to
        // it.
        emojisGridView.removeAllViews()

        val count = if (stickers.size > STICKER_MAX_COUNT) STICKER_MAX_COUNT else stickers.size
        for (i in 0 until count) {

            val emojiImageView = StickerView(context)
            emojiImageView.setSticker(stickers[i])

            val layoutParams = GridLayout.LayoutParams()
            // Each preview is a square whose side comes from this dimension resource.
            val size = resources.getDimensionPixelSize(R.dimen.view_suggestion_sticker_pack_sticker_size)
            layoutParams.height = size
            layoutParams.width = size

            emojiImageView.layoutParams = layoutParams

            emojisGridView.addView(emojiImageView)
        }
    }
}
