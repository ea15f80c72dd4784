/*
 * Inflates the no-results layout into this frame and puts a given sticker into its image with
 * Glide, replacing what the image showed before.
 */
package com.velralia.app.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.velralia.app.widgets.databinding.ViewNoResultBinding
import com.velralia.core.data.Sticker
import com.velralia.core.glide.GlideApp

/**
 * Shown in place of a sticker list that came out empty: the "no results" sticker.
 */
class NoResultView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val binding = ViewNoResultBinding.inflate(LayoutInflater.from(context), this, true)

    fun setNoResultSticker(sticker: Sticker) {
        // Glide ties the request to the lifecycle of the fragment or activity that holds this
        // view, and dontAnimate shows the sticker without a fade.
        GlideApp.with(this)
            .load(sticker)
            .dontAnimate()
            .into(binding.fragmentStickerSearchNoResultsEmoji)
    }
}
