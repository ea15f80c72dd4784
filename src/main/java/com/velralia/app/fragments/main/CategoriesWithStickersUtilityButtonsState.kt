package com.velralia.app.fragments.main

/**
 * Which utility buttons the catalogue's popular page shows above its stickers.
 */
enum class CategoriesWithStickersUtilityButtonsState {
    /**
     * No utility buttons (sticker selection for a pack).
     */
    HIDE_ALL_BUTTONS,

    /**
     * The create-story and get-premium buttons.
     */
    SHOW_BUTTONS_FOR_ANIME,

    /**
     * The stories row.
     */
    SHOW_BUTTONS_FOR_KENGA
}
