/*
 * Lists the two character sections, Face and Clothes.
 */
package com.velralia.app.feature.characterconstructor.domain

enum class CharacterSection {
    Face,
    Clothes
}
