/*
 * Makes an AppCompatTextView behave as an editable, focusable field: its text is always held as an
 * Editable, arrow keys move the cursor, the cursor is always shown and text is kept across state
 * saves. The selection helpers cast the text to Spannable, which holds because setText always
 * forces the EDITABLE buffer type.
 */
package com.velralia.app.views

import android.content.Context
import android.text.Editable
import android.text.Selection
import android.text.Spannable
import android.text.TextUtils
import android.text.method.ArrowKeyMovementMethod
import android.text.method.MovementMethod
import android.util.AttributeSet
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView

class AutoSizeableEditText : AppCompatTextView {
    constructor(context: Context) : super(context) {
        setupView()
    }
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        setupView()
    }
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        setupView()
    }

    private fun setupView() {
        // Without these flags a tap cannot focus the view, and the cursor and key movement have no
        // target.
        isClickable = true
        isFocusable = true
        isFocusableInTouchMode = true
    }

    override fun getDefaultMovementMethod(): MovementMethod {
        return ArrowKeyMovementMethod.getInstance()
    }

    override fun getText(): Editable? {
        // A null super text returns null. Otherwise a non-Editable buffer is replaced once by an
        // Editable copy, so later calls return it directly.
        val text: CharSequence = super.getText() ?: return null
        if (text is Editable) {
            return text
        } else {
            super.setText(text, TextView.BufferType.EDITABLE)
        }
        return super.getText() as Editable
    }

    override fun setText(text: CharSequence, type: TextView.BufferType) {
        // The requested buffer type is ignored, so text set as NORMAL or SPANNABLE is still stored
        // as EDITABLE, and the Spannable casts below rely on this.
        super.setText(text, TextView.BufferType.EDITABLE)
    }

    /**
     *  Convenience method: Selects the text between start and stop.
     */
    fun setSelection(start: Int, stop: Int) {
        Selection.setSelection(text as Spannable, start, stop)
    }

    /**
     * Convenience method: Moves the cursor to the specified offset.
     */
    fun setSelection(index: Int) {
        Selection.setSelection(text as Spannable, index)
    }

    /**
     * Convenience method: Select the entire text.
     */
    fun selectAll() {
        Selection.selectAll(text as Spannable)
    }

    /**
     * Convenience method: Moves the selection end to the specified offset, keeping the
     * selection start.
     */
    fun extendSelection(index: Int) {
        Selection.extendSelection(text as Spannable, index)
    }

    override fun setEllipsize(where: TextUtils.TruncateAt) {
        when (where) {
            TextUtils.TruncateAt.MARQUEE -> {
                // MARQUEE is rejected with IllegalArgumentException, and every other mode goes to
                // the superclass.
                throw IllegalArgumentException(
                    "Wrong ellipsize mode TextUtils.TruncateAt.MARQUEE."
                )
            }
            else -> super.setEllipsize(where)
        }
    }

    override fun getAccessibilityClassName(): CharSequence {
        return AutoSizeableEditText::class.java.name
    }

    override fun getDefaultEditable(): Boolean {
        return true
    }

    override fun getFreezesText(): Boolean {
        return true
    }

    override fun isCursorVisible(): Boolean {
        return true
    }
}
