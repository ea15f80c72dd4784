/*
 * Callback for window focus changes, forwarded by the container fragments to their current child.
 */
package com.velralia.core.fragments

interface WindowFocusChangedListener {
    fun onWindowFocusChanged(hasFocus: Boolean)
}
