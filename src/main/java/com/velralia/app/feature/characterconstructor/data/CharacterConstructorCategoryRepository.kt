/*
 * Turns the category tree read from remote config into domain objects by recursing through each
 * node's children. A node whose children are null or empty becomes a Part, and any other node
 * becomes a Category that holds its converted children. Top-level order is kept, because map
 * preserves the order of the list.
 */
package com.velralia.app.feature.characterconstructor.data

import com.velralia.app.feature.characterconstructor.domain.CharacterConstructorCategory
import com.velralia.core.data.repository.RemoteConfigRepository

class CharacterConstructorCategoryRepository(
    private val repositoryRemoteConfig: RemoteConfigRepository
) {

    fun getCharacterConstructorCategories(): List<CharacterConstructorCategory> {
        return repositoryRemoteConfig.characterConstructorCategories.map(this::createCharacterConstructorStructureItem)
    }

    private fun createCharacterConstructorStructureItem(
        remoteCategory: RemoteConfigRepository.CharacterConstructorCategory
    ): CharacterConstructorCategory {
        val children = remoteCategory.children

        // Null and empty children are treated the same, so a leaf in the config may either leave
        // out its children or give an empty list.
        if (children == null || children.isEmpty()) {
            return CharacterConstructorCategory.Part(
                id = remoteCategory.id
            )
        } else {
            return CharacterConstructorCategory.Category(
                id = remoteCategory.id,
                children = children.map(this::createCharacterConstructorStructureItem)
            )
        }
    }

}
