/*
 * Describes items in the character constructor. A Category holds only an id and a drawable icon,
 * while a Part also carries a string resource caption.
 */
package com.velralia.app.feature.characterconstructor.presentation

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

sealed class CharacterConstructorCategoryViewData(
    open val id: String,
    open val iconResId: Int,
) {

    data class Category(
        override val id: String,
        @DrawableRes override val iconResId: Int
    ) : CharacterConstructorCategoryViewData(id, iconResId)

    data class Part(
        override val id: String,
        @DrawableRes override val iconResId: Int,
        @StringRes val captionResId: Int
    ) : CharacterConstructorCategoryViewData(id, iconResId)
}
