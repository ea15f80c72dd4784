/*
 * Pairs each source with a lowercase string that equals its lowercased name.
 */
package com.velralia.mira

enum class MiraGeefySource(val value: String) {
    MAIN_STORIES_LIST("main_stories_list"),
    TABBAR("tabbar")
}
