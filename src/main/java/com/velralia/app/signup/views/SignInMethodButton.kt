/*
 * Compound view that inflates its button layout into itself on construction and sets its icon
 * drawable and caption text from resource ids. The @JvmOverloads constructor lets it be created
 * from code or from XML.
 */
package com.velralia.app.signup.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import com.velralia.app.signup.databinding.ViewSignInMethodButtonBinding

class SignInMethodButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr, defStyleRes)
{
    private val binding = ViewSignInMethodButtonBinding.inflate(LayoutInflater.from(context), this)

    fun setIcon(@DrawableRes resId: Int) {
        binding.icon.setImageResource(resId)
    }

    fun setCaption(@StringRes resId: Int) {
        binding.caption.setText(resId)
    }
}
