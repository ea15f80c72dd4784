/*
 * Adapts a lambda into a lifecycle Observer, forwarding every changed value to it.
 */
package com.velralia.app.fragments.main.search

import androidx.lifecycle.Observer

internal class StickerSearchObserver(private val onChanged: (Any?) -> Unit) : Observer<Any?> {

    override fun onChanged(t: Any?) {
        onChanged.invoke(t)
    }
}
