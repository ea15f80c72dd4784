/*
 * Compound view that inflates the bubble text layout into itself. It passes one click listener to
 * both the whole view and its edit-text button, so a tap on either runs the same handler.
 */
package com.velralia.app.stickerconstructor.presentation

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater

import androidx.constraintlayout.widget.ConstraintLayout

import com.velralia.app.stickerconstructor.databinding.ViewStickerConstructorBubbleTextBinding

class StickerConstructorBubbleTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr, defStyleRes) {
    
    private val binding = ViewStickerConstructorBubbleTextBinding.inflate(LayoutInflater.from(context), this)
    
    override fun setOnClickListener(l: OnClickListener?) {
        super.setOnClickListener(l)
        
        binding.editTextButton.setOnClickListener(l)
    }
}
