/*
 * Shows Android toasts from one stored context. The text overloads and the string-resource
 * overloads each lead into their own showToast, which builds and shows the toast at once. The long
 * and short shorthands only fix the duration.
 */
package com.velralia.core

import android.widget.Toast
import androidx.annotation.StringRes

class ToastManager(private val context: ApplicationContext) {

    fun showToast(text: CharSequence, duration: Int) {
        Toast.makeText(context, text, duration).show()
    }

    fun showLongToast(text: CharSequence) = showToast(text, Toast.LENGTH_LONG)

    fun showShortToast(text: CharSequence) = showToast(text, Toast.LENGTH_SHORT)

    /**
     * Toast.makeText resolves the resource ID against the stored context.
     */
    fun showToast(@StringRes resId: Int, duration: Int) {
        Toast.makeText(context, resId, duration).show()
    }

    fun showLongToast(@StringRes resId: Int) = showToast(resId, Toast.LENGTH_LONG)

    fun showShortToast(@StringRes resId: Int) = showToast(resId, Toast.LENGTH_SHORT)
}
