package com.velralia.app.widgets

/**
 * Represents states of utility buttons in categories with stickers view.
 */
enum class CategoriesWithStickersUtilityButtonsState {
    /**
     * In this state utility buttons are not visible.
     */
    HIDE_BUTTONS,

    /**
     * In this state utility buttons are visible.
     */
    SHOW_BUTTONS
}
