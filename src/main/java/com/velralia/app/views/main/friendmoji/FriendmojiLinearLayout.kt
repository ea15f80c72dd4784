/*
 * Stretches its last child to fill whatever height the parent's spec leaves after the other
 * children, but never below that child's minimumHeight.
 */
package com.velralia.app.views.main.friendmoji

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

class FriendmojiLinearLayout : LinearLayout {

    constructor(context: Context): super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?): super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr) {
        initView()
    }

    private fun initView() {
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // An empty layout keeps the sizes from super.onMeasure.
        val lastView = getChildAt(childCount - 1) ?: return

        // Only the size is read, not the mode, so an UNSPECIFIED spec with size 0 leaves the last
        // child at its minimumHeight.
        val size = MeasureSpec.getSize(heightMeasureSpec)

        var height = 0

        for (i in 0 until childCount - 1) {
            height += getChildAt(i).measuredHeight
        }

        // Example: with a spec size of 800 and earlier children of 300 and 200, the last child
        // gets 300 and the layout 800. With a minimumHeight of 400 it gets 400 instead, and the
        // layout grows to 900.
        var lastViewHeight = size - height

        if (lastViewHeight < lastView.minimumHeight) {
            lastViewHeight = lastView.minimumHeight
        }

        lastView.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(lastViewHeight, MeasureSpec.EXACTLY))

        // A measured size, not a MeasureSpec (a spec would add its mode bits to the height)
        setMeasuredDimension(measuredWidth, height + lastViewHeight)
    }
}
