/*
 * A FrameLayout that inflates a search field and acts as a button: a tap on the EditText only
 * calls listener.onStartSearchClicked.
 */
package com.velralia.app.widgets

import android.content.Context
import android.util.AttributeSet
import android.widget.EditText
import android.widget.FrameLayout

class StickersSearchView : FrameLayout {
    private var searchView: EditText? = null

    /**
     * Must be set before the first tap, or the click handler throws
     * UninitializedPropertyAccessException.
     */
    lateinit var listener: Listener

    /**
     * Every constructor calls setUp, so each inflation path gets the click handler.
     */
    constructor(context: Context) : super(context) {
        setUp()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setUp()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        setUp()
    }

    private fun setUp() {
        val searchView = inflate(context, R.layout.view_categories_with_stickers_search, this)
            .findViewById<EditText>(R.id.view_categories_with_stickers_search)

        searchView.setOnClickListener {
            listener.onStartSearchClicked()
        }

        this.searchView = searchView
    }

    interface Listener {
        fun onStartSearchClicked()
    }
}
