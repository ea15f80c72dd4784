/*
 * Gives any Context its input method manager, fetched from system services.
 */
package com.velralia.core.utils

import android.content.Context
import android.view.inputmethod.InputMethodManager

val Context.inputMethodManager: InputMethodManager
    get() = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
