/*
 * Holds the template and color choices for one part, with the selected index in each list.
 */
package com.velralia.app.feature.characterconstructor.domain

data class CharacterPartOptions(
    val partId: String,
    val templateName: String?,
    val templates: List<CharacterPartTemplate>,
    val selectedTemplateIndex: Int,
    val materialName: String?,
    val colors: List<CharacterPartColor>,
    val selectedColorIndex: Int
)
