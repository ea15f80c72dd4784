/*
 * Shows one feedback option as a checkbox and forwards each check-state change to a listener along
 * with the option's id. setFeedbackItem keeps the item in the checkbox tag and sets its label, and
 * the change callback casts that tag back, so an item must be set before the box can be toggled.
 */
package com.velralia.app.views.main

import android.content.Context
import android.util.AttributeSet
import android.widget.CheckBox
import android.widget.FrameLayout

import com.velralia.app.R
import com.velralia.core.data.FeedbackItem

class StickerShareFeedbackItemView : FrameLayout {

    interface Listener {
        fun onItemCheckedChange(itemId: String, isChecked: Boolean)
    }

    private lateinit var checkBoxOption: CheckBox

    /**
     * Must be set before the first toggle, since the change callback reads it directly.
     */
    lateinit var listener: Listener

    constructor(context: Context) : super(context) {
        setUp(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setUp(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
        setUp(context)
    }

    private fun setUp(context: Context) {
        inflate(context, R.layout.view_sticker_share_feedback_item, this)

        checkBoxOption = findViewById(R.id.checkBoxOption)
        checkBoxOption.setOnCheckedChangeListener { _, isChecked ->
            val item = checkBoxOption.tag as FeedbackItem

            listener.onItemCheckedChange(item.id, isChecked)
        }
    }

    fun setFeedbackItem(feedbackItem: FeedbackItem) {
        checkBoxOption.tag = feedbackItem
        checkBoxOption.text = feedbackItem.name
    }

}
