/*
 * Glide listener that ties a progress drawable's animation to one image request. It starts the
 * animation when the listener is created and stops it when the request either fails or succeeds.
 */
package com.velralia.core

import android.graphics.drawable.Drawable
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import me.zhanghai.android.materialprogressbar.IndeterminateCircularProgressDrawable

/**
 * Управляет состоянием [drawable]. Включает её в `init` и выключает при окончании загрузки или ошибке
 */
class IndeterminateCircularProgressDrawableRequestListener(
        private val drawable: IndeterminateCircularProgressDrawable
) : RequestListener<Drawable> {

    init {
        // Starting here means the animation runs from the moment the listener is created, not from
        // when loading begins.
        drawable.start()
    }

    override fun onLoadFailed(
            e: GlideException?,
            model: Any,
            target: Target<Drawable>,
            isFirstResource: Boolean
    ): Boolean {
        drawable.stop()
        // Returning false leaves the failure for Glide to handle as usual, such as showing an
        // error placeholder.
        return false
    }

    override fun onResourceReady(
            resource: Drawable,
            model: Any,
            target: Target<Drawable>,
            dataSource: DataSource,
            isFirstResource: Boolean
    ): Boolean {
        drawable.stop()
        // Returning false lets Glide put the resource on the target itself.
        return false
    }
}
