/*
 * Maps each category constant to its string id, head or clothes.
 */
package com.velralia.app.feature.characterconstructor.domain

enum class CharacterConstructorCategoryId(val id: String) {
    HEAD("head"),
    CLOTHES("clothes")
}
