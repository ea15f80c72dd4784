/*
 * Displays one sticker pack, either a suggested or a local one, as a card with its name, a grid of
 * up to six sticker previews and a row of export buttons. A caller assigns listener and then calls
 * one of the setStickerPack overloads. Each overload records its pack and clears the other, so at
 * most one pack field is non-null. Presses on the export buttons and taps on the whole card are
 * forwarded to listener together with whichever pack is held. For suggested packs, the name comes
 * from the injected repository, and isFree picks the border and the free state of the buttons.
 */
package com.velralia.app.views.export_stickers

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.GridLayout
import android.widget.TextView

import com.velralia.app.R
import com.velralia.app.views.main.emojis.StickerView
import com.velralia.core.data.Sticker
import com.velralia.core.data.StickerPackExportButtonsState
import com.velralia.core.data.StickerPackLocal
import com.velralia.core.data.StickerPackSuggestion
import com.velralia.core.data.repository.StickerPackSuggestionRepository
import com.velralia.core.stickerpacks.StickerPackExportTarget

import org.kodein.di.KodeinAware
import org.kodein.di.android.kodein
import org.kodein.di.generic.instance

class StickerPackView: FrameLayout, KodeinAware {
    /**
     * Resolves the Kodein container from the view's context, and the repository below is looked up
     * from it on first use.
     */
    override val kodein by kodein()

    private val repositoryStickerPackSuggestion by instance<StickerPackSuggestionRepository>()

    /**
     * Upper bound on the previews that setStickers places in the grid.
     */
    private val STICKER_MAX_COUNT = 6
    private lateinit var buttonsExportView: StickerpackExportButtonsView
    private var stickerPackSuggestion: StickerPackSuggestion? = null
    private var stickerPackLocal: StickerPackLocal? = null
    private lateinit var stickerPackNameText: TextView
    private lateinit var emojisGridView: GridLayout
    /**
     * Looked up lazily, after init has inflated the layout, and used only for the suggestion
     * border.
     */
    private val viewContainer by lazy { findViewById<View>(R.id.container) }

    /**
     * Must be assigned before any click that reaches a set pack, since the handlers below read it
     * with no guard.
     */
    lateinit var listener: Listener

    interface Listener {
        fun onExportStickerPack(stickerPack: StickerPackSuggestion, target: StickerPackExportTarget)
        fun onShowStickerPackMenuClicked(stickerPack: StickerPackSuggestion)
        fun onShowStickerPackDetailsClicked(stickerPack: StickerPackSuggestion)

        fun onExportStickerPack(stickerPack: StickerPackLocal, target: StickerPackExportTarget)
        fun onShowStickerPackMenuClicked(stickerPack: StickerPackLocal)
        fun onShowStickerPackDetailsClicked(stickerPack: StickerPackLocal)
    }

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    init {
        inflate(context, R.layout.view_sticker_pack, this)

        buttonsExportView = this.findViewById(R.id.buttonsExportView)
        stickerPackNameText = this.findViewById(R.id.view_whatsapp_pack_item_name)
        emojisGridView = this.findViewById(R.id.view_whatsapp_pack_item_emojis_view)

        // The export targets and the edit button all follow one pattern: the call goes to the
        // listener overload matching the pack held, and nothing happens when no pack has been set.
        buttonsExportView.listener = object : StickerpackExportButtonsView.Listener {
            override fun onTelegramExportClicked() {
                stickerPackSuggestion?.also { listener.onExportStickerPack(it, StickerPackExportTarget.TELEGRAM) }
                stickerPackLocal?.also { listener.onExportStickerPack(it, StickerPackExportTarget.TELEGRAM) }
            }

            override fun onWhatsappExportClicked() {
                stickerPackSuggestion?.also { listener.onExportStickerPack(it, StickerPackExportTarget.WHATSAPP) }
                stickerPackLocal?.also { listener.onExportStickerPack(it, StickerPackExportTarget.WHATSAPP) }
            }

            override fun onGboardExportClicked() {
                stickerPackSuggestion?.also { listener.onExportStickerPack(it, StickerPackExportTarget.GBOARD) }
                stickerPackLocal?.also { listener.onExportStickerPack(it, StickerPackExportTarget.GBOARD) }
            }

            override fun onEditClicked() {
                stickerPackSuggestion?.also { listener.onShowStickerPackMenuClicked(it) }
                stickerPackLocal?.also { listener.onShowStickerPackMenuClicked(it) }
            }

        }

        // A tap anywhere on the card asks for the details of the current pack.
        setOnClickListener {
            stickerPackSuggestion?.also { listener.onShowStickerPackDetailsClicked(it) }
            stickerPackLocal?.also { listener.onShowStickerPackDetailsClicked(it) }
        }
    }

    fun setExportButtonsVisibility(exportButtonsState: StickerPackExportButtonsState) {
        buttonsExportView.setExportButtonsVisibility(exportButtonsState)
    }

    /**
     * Stores the suggestion, drops any local pack, refills the previews and then styles the card,
     * with a magenta border when the pack is free and a grey one otherwise.
     */
    fun setStickerPack(stickerPack: StickerPackSuggestion, stickers: List<Sticker>) {
        this.stickerPackSuggestion = stickerPack
        this.stickerPackLocal = null
        setStickers(stickers)

        stickerPackNameText.text = repositoryStickerPackSuggestion.getStickerPackName(stickerPack)

        if (stickerPack.isFree) {
            viewContainer.setBackgroundResource(R.drawable.rectangle_with_magenta_border_bg)
        } else {
            viewContainer.setBackgroundResource(R.drawable.rectangle_with_grey_border_bg)
        }

        buttonsExportView.setIsFree(stickerPack.isFree)
    }

    fun setStickerPack(stickerPack: StickerPackLocal, stickers: List<Sticker>) {
        this.stickerPackLocal = stickerPack
        this.stickerPackSuggestion = null
        setStickers(stickers)

        stickerPackNameText.text = stickerPack.name
    }

    private fun setStickers(stickers: List<Sticker>) {
        // Clears the previews of an earlier pack so that a reused view does not accumulate
        // stickers.
        emojisGridView.removeAllViews()

        // Only a preview of the first few stickers is shown
        val stickersCount = if (stickers.size > STICKER_MAX_COUNT) STICKER_MAX_COUNT else stickers.size

        for (i in 0 until stickersCount) {
            val stickerView = StickerView(context)

            stickerView.setSticker(stickers[i])

            // Each preview gets the same square size, in pixels, from the dimension resource.
            val stickerViewParams = GridLayout.LayoutParams()
            stickerViewParams.height = resources.getDimensionPixelSize(R.dimen.view_suggestion_sticker_pack_sticker_size)
            stickerViewParams.width = resources.getDimensionPixelSize(R.dimen.view_suggestion_sticker_pack_sticker_size)
            stickerView.layoutParams = stickerViewParams

            emojisGridView.addView(stickerView)
        }
    }
}
