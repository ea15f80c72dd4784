/*
 * Inflates a search-field layout into this frame and reports clicks on its EditText to listener.
 * All three constructors end in the same private setup. The listener must be assigned before a
 * click, because reading an unset lateinit property throws.
 */
package com.velralia.app.views.main.emojis

import android.content.Context
import android.util.AttributeSet
import android.widget.EditText
import android.widget.FrameLayout
import com.velralia.app.R

class StickersSearchView : FrameLayout {

    private lateinit var searchView: EditText
    lateinit var listener: StickersSearchView.Listener

    interface Listener {

        fun onStartSearchClicked()
    }

    constructor(context: Context) : super(context) {
        constructor()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        constructor()
    }

    constructor(
            context: Context,
            attrs: AttributeSet?,
            defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        constructor()
    }

    private fun constructor() {
        // Since inflate attaches to this frame, the returned view is this frame itself, and the
        // lookup searches the inflated children.
        val view = inflate(context, R.layout.view_categories_with_stickers_search, this)
        searchView = view.findViewById<EditText>(R.id.view_categories_with_stickers_search).apply {
            setOnClickListener {
                listener.onStartSearchClicked()
            }
        }
    }

}
