package com.velralia.app.views

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import com.velralia.strings.R as StringsR

/**
 * Banner over the sticker tabs for a user with no face yet: a tap (the caller's click listener)
 * opens the camera to take a selfie.
 */
class GetStickersBannerView : FrameLayout {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    init {
        isClickable = true
        addView(TextView(context).apply {
            setText(StringsR.string.camera_onboarding_choose_photo_subtitle)
            gravity = Gravity.CENTER
        }, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }
}
