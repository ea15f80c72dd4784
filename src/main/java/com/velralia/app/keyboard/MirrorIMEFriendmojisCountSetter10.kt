/*
 * Callable object that forwards each Int count it receives to mira.setFriendmojisCount.
 */
package com.velralia.app.keyboard

import com.velralia.mira.Mira

internal class MirrorIMEFriendmojisCountSetter10(val mira: Mira) : (Int) -> Unit {

    override fun invoke(count: Int) {
        mira.setFriendmojisCount(count)
    }
}
