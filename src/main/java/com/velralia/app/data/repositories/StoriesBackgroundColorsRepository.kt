/*
 * Maps each of five story background drawable ids to a two-item list of colour ids, start colour
 * first and end colour second. linkedMapOf keeps insertion order, so iteration runs green, blue,
 * purple, orange, red.
 */
package com.velralia.app.data.repositories

import com.velralia.app.R

object StoriesBackgroundColorsRepository {

    val COLORS_IDS = linkedMapOf(
        R.drawable.stories_green_bg to listOf(R.color.stories_green_bg_start_color, R.color.stories_green_bg_end_color),
        R.drawable.stories_blue_bg to listOf(R.color.stories_blue_bg_start_color, R.color.stories_blue_bg_end_color),
        R.drawable.stories_purple_bg to listOf(R.color.stories_purple_bg_start_color, R.color.stories_purple_bg_end_color),
        R.drawable.stories_orange_bg to listOf(R.color.stories_orange_bg_start_color, R.color.stories_orange_bg_end_color),
        R.drawable.stories_red_bg to listOf(R.color.stories_red_bg_start_color, R.color.stories_red_bg_end_color)
    )

}
