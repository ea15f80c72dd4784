/*
 * Shows a card with a horizontal row of one cell per emotion value, followed by a "more" cell that
 * shows a count. Each emotion cell is a FrameLayout with the icon at child index 0 and an inflated
 * ShapeableImageView at child index 1. The stroke colour of that image view marks the selection.
 * setSelectedEmotion depends on both this child order and the cell order matching the emotions
 * list. Taps call listenerOnEmotionSelected, which is lateinit and must be assigned before any
 * cell is tapped.
 */
package com.velralia.app.stories.views

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.children
import com.google.android.material.card.MaterialCardView
import com.google.android.material.imageview.ShapeableImageView
import com.velralia.app.stories.R
import com.velralia.core.data.repository.EmotionsRepository
import com.velralia.core.data.repository.getDrawableResId

class EmotionSelectorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : MaterialCardView(context, with(attrs) { attrs }, with(defStyleAttr) { defStyleAttr }) {

    interface OnEmotionSelectedListener {
        fun onEmotionSelected(emotion: EmotionsRepository.Emotion)

        fun onMoreEmotionsRequested()
    }

    private val linearLayout = LinearLayout(context)

    private var emotions: List<EmotionsRepository.Emotion> = emptyList()

    private lateinit var viewTextMoreIcon: TextView

    // These sizes are read lazily on first use, which happens inside setEmotions during init.
    private val emotionIconSize by lazy { resources.getDimensionPixelSize(R.dimen.view_emotion_selector_icon_size) }
    private val emotionIconSizeWithBorder by lazy { resources.getDimensionPixelSize(R.dimen.view_emotion_selector_icon_size_with_border) }
    private val iconMargin by lazy { resources.getDimensionPixelSize(R.dimen.view_emotion_selector_icon_margin) }

    lateinit var listenerOnEmotionSelected: OnEmotionSelectedListener

    init {
        addView(linearLayout, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))

        // Fills the row with every Emotion value in declaration order, so cell positions match the
        // enum order.
        setEmotions(EmotionsRepository.Emotion.values().asList())
    }

    private fun setEmotions(emotions: List<EmotionsRepository.Emotion>) {
        this.emotions = emotions

        // Clearing first keeps a repeated call from adding a second set of cells.
        linearLayout.removeAllViews()

        emotions.forEachIndexed { index, emotion ->
            val layout = FrameLayout(context)
            val imageView = ImageView(context).apply {
                setImageResource(emotion.getDrawableResId())
                setBackgroundColor(Color.TRANSPARENT)
            }
            layout.addView(imageView, FrameLayout.LayoutParams(emotionIconSize, emotionIconSize).apply {
                gravity = Gravity.CENTER
            })
            layout.addView(
                LayoutInflater.from(context).inflate(R.layout.view_emotion_shapeable_image_view, null, false)
            )
            val layoutParams = LinearLayout.LayoutParams(emotionIconSizeWithBorder, emotionIconSizeWithBorder).apply {
                // Only the first cell gets a left margin, so each gap between neighbouring cells
                // is a single iconMargin.
                if (index == 0) {
                    setMargins(iconMargin, iconMargin, iconMargin, iconMargin)
                } else {
                    setMargins(0, iconMargin, iconMargin, iconMargin)
                }
            }
            layout.setOnClickListener {
                listenerOnEmotionSelected.onEmotionSelected(emotion)
            }
            linearLayout.addView(layout, layoutParams)
        }

        // Inflating with linearLayout as parent but without attaching it only supplies layout
        // parameters. The view is added explicitly below, at the plain icon size rather than the
        // bordered size.
        LayoutInflater.from(context).inflate(R.layout.view_more_emotions, linearLayout, false).apply {
            viewTextMoreIcon = findViewById<TextView>(R.id.textView)
            linearLayout.addView(this, LinearLayout.LayoutParams(emotionIconSize, emotionIconSize).apply {
                setMargins(0, iconMargin, iconMargin, iconMargin)
            })
            setOnClickListener {
                listenerOnEmotionSelected.onMoreEmotionsRequested()
            }
        }
    }

    fun setSelectedEmotion(emotion: EmotionsRepository.Emotion?) {
        // A null emotion, or one missing from the list, gives -1, so no cell matches and every
        // stroke becomes transparent.
        val index = emotion?.let { emotions.indexOf(it) } ?: -1

        // Position i among the FrameLayout children is compared with the emotion's list index. For
        // example, index 2 gives the third cell a black stroke and clears all the others.
        linearLayout.children.filterIsInstance<FrameLayout>().map { it.getChildAt(1) }.forEachIndexed { i, view ->
            (view as ShapeableImageView).strokeColor = ColorStateList.valueOf(
                if (index == i) Color.BLACK else Color.TRANSPARENT
            )
        }
    }

    fun setAdditionalEmotionsNumber(numberOfEmotions: Int) {
        // For example, 5 is shown as "+5". viewTextMoreIcon is already set because setEmotions
        // runs in init.
        viewTextMoreIcon.text = "+$numberOfEmotions"
    }

}
