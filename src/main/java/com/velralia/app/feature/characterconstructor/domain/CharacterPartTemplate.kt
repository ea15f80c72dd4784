/*
 * Describes one selectable template for a character part, including its URL.
 */
package com.velralia.app.feature.characterconstructor.domain

data class CharacterPartTemplate(
    val name: String,
    val id: Int,
    val idClothes: String,
    val url: String,
    val applyName: String
)
