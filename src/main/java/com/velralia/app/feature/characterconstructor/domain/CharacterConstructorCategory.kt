/*
 * Builds a tree of constructor categories, in which a Category holds child nodes and a Part is a
 * leaf.
 */
package com.velralia.app.feature.characterconstructor.domain

sealed class CharacterConstructorCategory(open val id: String) {
    data class Category(override val id: String, val children: List<CharacterConstructorCategory>) :
        CharacterConstructorCategory(id)

    data class Part(override val id: String) :
        CharacterConstructorCategory(id)
}
