package com.velralia.core

import android.view.KeyEvent

/**
 * A fragment that takes the key events its activity hands on (see MirrorActivity.dispatchKeyEvent).
 */
interface KeyEventDispatchable {

    /**
     * @return true when the event was consumed
     */
    fun dispatchKeyEvent(event: KeyEvent): Boolean
}
