/*
 * Builds one progress drawable tinted from a color resource and makes Glide listeners that start
 * and stop it.
 */
package com.velralia.core

import android.content.Context
import com.velralia.core.utils.IndeterminateCircularProgressDrawableUtils
import me.zhanghai.android.materialprogressbar.IndeterminateCircularProgressDrawable

/**
 * Хранит в себе инстанс [drawable] и создаёт для него слушатели загрузки
 */
class IndeterminateCircularProgressDrawableHolder(
        context: Context,
        colorRes: Int
) {

    /**
     * Created once per holder; every listener from createListener shares this instance.
     */
    val drawable: IndeterminateCircularProgressDrawable =
            IndeterminateCircularProgressDrawableUtils.newInstanceWithColorRes(context, colorRes)

    /**
     * Each new listener starts the drawable as soon as it is built.
     */
    fun createListener(): IndeterminateCircularProgressDrawableRequestListener =
            IndeterminateCircularProgressDrawableRequestListener(drawable)
}
