/*
 * Holds a fixed, ordered list of three keyboard icon drawable ids.
 */
package com.velralia.app.data.repositories

import com.velralia.app.R

object KeyboardIconsRepository {

    val ICON_DRAWABLE_IDS = listOf(
        R.drawable.ic_keyboard_memoji,
        R.drawable.ic_keyboard_friendmoji,
        R.drawable.ic_keyboard_emoji
    )

}
