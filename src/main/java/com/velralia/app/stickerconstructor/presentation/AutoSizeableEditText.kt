/*
 * Turns a plain text view into an editable, focusable field, in the manner of EditText. It forces
 * an editable buffer, arrow-key cursor movement and a visible cursor. Because the two-argument
 * setText always stores text as EDITABLE, getText normally returns the view's own buffer, and the
 * selection helpers can cast it to Spannable and change it in place. Marquee ellipsizing is
 * rejected.
 */
package com.velralia.app.stickerconstructor.presentation

import android.content.Context
import android.text.Editable
import android.text.Selection
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.method.ArrowKeyMovementMethod
import android.text.method.MovementMethod
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

class AutoSizeableEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    /**
     * Lets a tap or key navigation focus the view, which the cursor and selection need.
     */
    init {
        isClickable = true
        isFocusable = true
        isFocusableInTouchMode = true
    }

    override fun getDefaultEditable(): Boolean {
        return true
    }

    override fun getDefaultMovementMethod(): MovementMethod? {
        return ArrowKeyMovementMethod.getInstance()
    }

    /**
     * If the stored text is not Editable, it is copied into a new SpannableStringBuilder, and
     * edits to that copy do not show in the view.
     */
    override fun getText(): Editable? {
        val text = super.getText()
        if (text == null) {
            return null
        }
        return if (text is Editable) {
            text
        } else SpannableStringBuilder(text)
    }

    /**
     * Ignores the requested type so that getText returns the live buffer and not a copy.
     */
    override fun setText(text: CharSequence, type: BufferType) {
        super.setText(text, BufferType.EDITABLE)
    }

    /**
     * The selection helpers act on the buffer from getText, so the cursor or highlight moves in
     * place.
     */
    fun setSelection(start: Int, stop: Int) {
        Selection.setSelection(getText() as Spannable?, start, stop)
    }

    fun setSelection(index: Int) {
        Selection.setSelection(getText() as Spannable?, index)
    }

    fun selectAll() {
        Selection.selectAll(getText() as Spannable?)
    }

    fun extendSelection(index: Int) {
        Selection.extendSelection(getText() as Spannable?, index)
    }

    override fun getFreezesText(): Boolean {
        return true
    }

    override fun isCursorVisible(): Boolean {
        return true
    }

    /**
     * EditText also rejects marquee ellipsizing for editable text.
     */
    override fun setEllipsize(where: TextUtils.TruncateAt) {
        if (where == TextUtils.TruncateAt.MARQUEE) {
            throw IllegalArgumentException("Wrong ellipsize mode TextUtils.TruncateAt.MARQUEE.")
        } else {
            super.setEllipsize(where)
        }
    }

    /**
     * Reports this class name to accessibility services instead of the TextView name.
     */
    override fun getAccessibilityClassName(): String {
        return AutoSizeableEditText::class.java.name
    }
}
