package com.velralia.core.view

import android.content.Context
import android.util.AttributeSet
import de.hdodenhof.circleimageview.CircleImageView

/**
 * The project's round image view (layouts and bindings name it); border and circle background
 * come from [CircleImageView].
 */
class MirrorCircleImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CircleImageView(context, attrs, defStyleAttr)
