package com.velralia.app

/**
 * The main screen's tabs. TAB_ROOM has no bottom-navigation item: the launch routing picks it once,
 * on the first launch that reaches the tabs.
 */
enum class MainTab {
    TAB_MEMOJI,
    TAB_FRIENDMOJI,
    TAB_EXPORT_STICKERPACK,
    TAB_SHARE_FACE,
    TAB_DECIDE_WHEEL,
    TAB_SETTINGS,
    TAB_ROOM
}
