/*
 * Turns a bottom-navigation menu item id into its MainTab, one id for each tab. TAB_ROOM is never
 * returned here, and any id that matches no case throws IllegalArgumentException naming that id.
 */
package com.velralia.app

object MainTabEnumFactory {
    /**
     * Maps a bottom-navigation menu item id (bottom_navigation_items[_with_decide_wheel]) to its tab.
     */
    fun createFromLayoutResId(menuId: Int): MainTab = when (menuId) {
        R.id.action_item_mirror -> MainTab.TAB_MEMOJI
        R.id.action_item_friends -> MainTab.TAB_FRIENDMOJI
        R.id.action_item_stickerpacks -> MainTab.TAB_EXPORT_STICKERPACK
        R.id.action_item_share_face -> MainTab.TAB_SHARE_FACE
        R.id.action_item_decide_wheel -> MainTab.TAB_DECIDE_WHEEL
        R.id.action_item_more -> MainTab.TAB_SETTINGS
        else -> throw IllegalArgumentException("No main tab for menu item $menuId")
    }
}
