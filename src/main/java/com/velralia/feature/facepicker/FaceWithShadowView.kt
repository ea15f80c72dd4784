/*
 * Inflates a layout holding a face view and a shadow view, exposes the face as viewFace and lets
 * callers show or hide the shadow.
 */
package com.velralia.feature.facepicker

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.velralia.app.widgets.FaceView

class FaceWithShadowView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr, defStyleRes) {

    init {
        // This must run before the property initializers below, because they look up views in the
        // inflated layout and would find none without it.
        LayoutInflater.from(context).inflate(R.layout.view_face_with_shadow, this, true)
    }

    val viewFace: FaceView = findViewById(R.id.face)

    private val viewShadow: View = findViewById(R.id.shadow)

    fun setShadowEnabled(isShadowEnabled: Boolean) {
        // Keeps the shadow's space in the layout when hidden
        viewShadow.visibility = if (isShadowEnabled) View.VISIBLE else View.INVISIBLE
    }

}
