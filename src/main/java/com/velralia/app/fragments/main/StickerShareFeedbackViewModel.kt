/*
 * Holds the four feedback options, tracks which are checked and whether the comment has non-blank
 * text, and uses LiveData to tell the send button whether it is enabled and which text color it
 * uses. Option labels come from string resources named "sticker_share_feedback_item_<id>". Each
 * checkbox or text change recomputes one enabled flag, which drives both outputs. sendFeedback
 * passes the emotion, the checked options and the comment to Mira.
 */
package com.velralia.app.fragments.main

import android.content.Context
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.velralia.app.R
import com.velralia.core.data.FeedbackItem
import com.velralia.mira.Mira

class StickerShareFeedbackViewModel(context: Context, private val mira: Mira) : ViewModel() {

    private val feedbackItemsIds = listOf(
        "facial_expression",
        "label",
        "background",
        "body"
    )

    /**
     * If a string resource is missing, getIdentifier returns 0 and getString throws
     * Resources.NotFoundException.
     */
    private val feedbackItems = feedbackItemsIds.map {
        FeedbackItem(
            it,
            context.getName("sticker_share_feedback_item_$it")
        )
    }

    /**
     * Every option starts unchecked. An id that is not in the list gets added here on its first
     * change and is counted like the others.
     */
    private val itemsStateMap = feedbackItems.associateBy({ it.id }, { false }).toMutableMap()

    private val feedbackItemsLiveMutable = MutableLiveData<List<FeedbackItem>>()
    val feedbackItemsLive: LiveData<List<FeedbackItem>> = feedbackItemsLiveMutable

    private val buttonSendFeedbackTextColorMutableLive = MutableLiveData<Int>()
    val buttonSendFeedbackTextColorLive: LiveData<Int> = buttonSendFeedbackTextColorMutableLive

    private val buttonEnabledMutableLive = MutableLiveData<Boolean>()
    val buttonEnabledLive: LiveData<Boolean> = buttonEnabledMutableLive

    private val enabledColor = ContextCompat.getColor(context, android.R.color.white)
    private val disabledColor = ContextCompat.getColor(context, R.color.feedback_disabled_button_text)

    private var isItemChecked = false
    private var isCommentNotEmpty = false

    init {
        // postValue delivers the list on the main thread.
        feedbackItemsLiveMutable.postValue(feedbackItems)
    }

    fun onFeedbackItemCheckedChange(itemId: String, isChecked: Boolean) {
        itemsStateMap[itemId] = isChecked

        // Recomputed from the whole map. For example, with label and body checked, unchecking
        // label still leaves body, so the flag stays true.
        isItemChecked = getCheckedItems().isNotEmpty()
        setSendButtonEnabled()
    }

    fun textChanged(comment: String?) {
        // For example, "   " counts as empty.
        isCommentNotEmpty = !comment.isNullOrBlank()
        setSendButtonEnabled()
    }

    /**
     * Turns ids back into resource names. For example, if only body is checked, the result is
     * {"sticker_share_feedback_item_body"}.
     */
    private fun getCheckedItems() = itemsStateMap.filter { it.value }.keys.map { "sticker_share_feedback_item_$it" }.toSet()

    private fun setSendButtonEnabled() {
        // Either a checked option or non-blank text is enough.
        val enabled = isItemChecked || isCommentNotEmpty
        buttonEnabledMutableLive.postValue(enabled)

        val color = if (enabled) {
            enabledColor
        } else {
            disabledColor
        }

        buttonSendFeedbackTextColorMutableLive.postValue(color)
    }

    fun sendFeedback(emotion: String, comment: String) {
        // Logs whatever options are checked and the comment as passed in. This method does not
        // check the enabled flag itself.
        mira.logEventStickerShareFeedback(emotion, getCheckedItems(), comment)
    }

    private fun Context.getName(resIdName: String): String =
        getString(resources.getIdentifier(resIdName, "string", packageName))

}
