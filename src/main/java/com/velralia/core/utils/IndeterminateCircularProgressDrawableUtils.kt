/*
 * Creates the progress library's indeterminate circular drawable tinted with one color. The public
 * method resolves a color resource and passes the result to the private helper. The helper wraps
 * the color in a single-state tint list and applies it.
 */
package com.velralia.core.utils

import android.content.Context
import android.content.res.ColorStateList
import android.os.Build
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import me.zhanghai.android.materialprogressbar.IndeterminateCircularProgressDrawable
import me.zhanghai.android.materialprogressbar.TintableDrawable

object IndeterminateCircularProgressDrawableUtils {
    private fun newInstanceWithColor(
        context: Context,
        color: Int
    ): IndeterminateCircularProgressDrawable {

        // valueOf yields a list that returns this same color for every view state.
        val tintList = ColorStateList.valueOf(color)
        val drawable = IndeterminateCircularProgressDrawable(context)

        // Tint goes through the library's TintableDrawable interface when the drawable implements
        // it. Otherwise the platform setTintList is used, which exists from API 21.
        if (drawable is TintableDrawable) {
            drawable.setTintList(tintList)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            drawable.setTintList(tintList)
        }

        return drawable
    }

    fun newInstanceWithColorRes(
        context: Context,
        @ColorRes colorRes: Int
    ): IndeterminateCircularProgressDrawable {

        val color = ContextCompat.getColor(context, colorRes)
        return newInstanceWithColor(context, color)
    }
}
