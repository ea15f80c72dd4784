/*
 * Function object that forwards each received friendmojis count to setFriendmojisCount on the held
 * Mira.
 */
package com.velralia.app.activities

import com.velralia.mira.Mira

internal class MainActivityViewModelSetFriendmojisCount(
    private val mira: Mira
) : (Int) -> Unit {

    override fun invoke(friendmojisCount: Int) {
        mira.setFriendmojisCount(friendmojisCount)
    }
}
