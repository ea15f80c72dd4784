/*
 * Frame that inflates the view_create_friendmoji layout into itself. Each of the four
 * constructors, including the one with a default style resource, runs the same inflation, so the
 * view has the same content whether built in code or from XML.
 */
package com.velralia.app.views

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.velralia.app.R

class CreateFriendmojiView : FrameLayout {
    constructor(context: Context) : super(context) {
        initView()
    }
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView()
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        initView()
    }

    private fun initView() {
        inflate(context, R.layout.view_create_friendmoji, this)
    }

}
