/*
 * Hosts an EmotionSelectorView and places it in onLayout relative to a point given by
 * setEmotionSelectorPosition. That method stores the point and requests a new layout pass, and
 * onLayout then positions the selector from the stored point. The listener, the selected emotion
 * and the extra-emotion count are passed straight through to the inner view.
 */
package com.velralia.app.stories.views

import android.content.Context
import android.graphics.PointF
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import com.velralia.core.data.repository.EmotionsRepository

class EmotionSelectorLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    private val viewEmotionSelector = EmotionSelectorView(context)

    private var position = PointF()

    init {
        addView(viewEmotionSelector, LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    }

    var listenerOnEmotionSelected: EmotionSelectorView.OnEmotionSelectedListener
        get() = viewEmotionSelector.listenerOnEmotionSelected
        set(value) { viewEmotionSelector.listenerOnEmotionSelected = value }

    /**
     * The same PointF object is stored, not a copy, so later changes to it are picked up on the
     * next layout pass.
     */
    fun setEmotionSelectorPosition(position: PointF) {
        this.position = position
        requestLayout()
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // Center the selector horizontally on the position and place it above it,
        // or below it when there is no room above, then keep it inside this layout.
        var x = (position.x - viewEmotionSelector.measuredWidth / 2f).toInt()
        if (x < 0) {
            x = 0
        }

        // The first choice puts the top edge two selector heights above the point. For example,
        // with height 100, y=300 gives 100, while y=150 gives -50 and falls back to 250, one
        // height below the point.
        var y = (position.y - viewEmotionSelector.measuredHeight * 2).toInt()
        if (y < 0) {
            y = (position.y + viewEmotionSelector.measuredHeight).toInt()
        }

        // These edge checks run after the checks against zero, so when both apply, the right and
        // bottom edges decide the final position.
        if (x + viewEmotionSelector.measuredWidth > measuredWidth) {
            x = measuredWidth - viewEmotionSelector.measuredWidth
        }
        if (y + viewEmotionSelector.measuredHeight > measuredHeight) {
            y = measuredHeight - viewEmotionSelector.measuredHeight
        }

        viewEmotionSelector.layout(x, y, x + viewEmotionSelector.measuredWidth, y + viewEmotionSelector.measuredHeight)
    }

    fun setSelectedEmotion(emotion: EmotionsRepository.Emotion?) {
        viewEmotionSelector.setSelectedEmotion(emotion)
    }

    fun setAdditionalEmotionsNumber(numberOfEmotions: Int) {
        viewEmotionSelector.setAdditionalEmotionsNumber(numberOfEmotions)
    }

}
