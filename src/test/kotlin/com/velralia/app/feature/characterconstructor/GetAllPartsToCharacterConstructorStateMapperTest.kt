/*
 * Checks that GetAllPartsToCharacterConstructorStateMapper builds the constructor state from a
 * remote-config category structure, the backend's all-parts response and the style's paid parts.
 * The structure sets the order of the categories. The response supplies which templates and
 * colours are selected, and the paid parts flag individual templates.
 */
package com.velralia.app.feature.characterconstructor

import com.velralia.app.feature.characterconstructor.domain.CharacterConstructor.CategoryIndex
import com.velralia.app.feature.characterconstructor.domain.CharacterConstructor.SectionSubcategory
import com.velralia.app.feature.characterconstructor.domain.CharacterConstructor.SubcategoryIndex
import com.velralia.app.feature.characterconstructor.domain.CharacterConstructor.SubcategoryItemIndex
import com.velralia.app.feature.characterconstructor.domain.CharacterSection
import com.velralia.app.feature.characterconstructor.domain.GetAllPartsToCharacterConstructorStateMapper
import com.velralia.core.data.FaceData
import com.velralia.core.data.repository.RemoteConfigRepository.CharacterConstructorCategory
import com.velralia.core.data.repository.RemoteConfigRepository.PaidFaceParts.StylePaidParts
import com.velralia.core.network.response.GetAllPartsResponse
import com.velralia.core.network.response.GetAllPartsResponse.Tab
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** The constructor's parts, from the remote-config structure and the backend's all-parts answer. */
class GetAllPartsToCharacterConstructorStateMapperTest {

    @Test
    fun theStructureOrdersThePartsTheBackendHasWithTheirSelectionAndPaidTemplates() {
        val face = FaceData("face", "", "1", null, 0, true, false, false)
        // The backend's order differs from the structure's, and it has no nose
        val response = GetAllPartsResponse("icon", "anime", listOf(
            Tab(name = "brows", selectedColor = null, templates = listOf(Tab.Template(7, "b7", false), Tab.Template(8, "b8", true))),
            Tab(name = "hair", material = "hair", colors = listOf(3, 4), selectedColor = 4, templates = listOf(Tab.Template(1, "h1", true)))
        ))
        // The structure has one "head" entry whose subparts are hair, nose and brows in that
        // order.
        val structure = listOf(CharacterConstructorCategory("head", listOf("hair", "nose", "brows").map { CharacterConstructorCategory(it) }))

        // Template 8 of brows is marked paid for the face section.
        val state = GetAllPartsToCharacterConstructorStateMapper(face, face, "session", false, structure, response, StylePaidParts(face = mapOf("brows" to setOf(8)))).state

        // Nothing for the clothes; the missing nose takes no index
        assertEquals(setOf(CharacterSection.Face), state.characterData.keys)
        val categories = state.characterData.getValue(CharacterSection.Face).categories
        // Each part present in both the structure and the response becomes a category with the
        // part's id. Indexes follow the structure's order and stay contiguous.
        assertEquals(listOf("hair" to 0, "brows" to 1), categories.map { it.id to it.compositeIndex.categoryIndex })
        val hair = SubcategoryIndex(CategoryIndex(CharacterSection.Face, 0), 0)
        val brows = SubcategoryIndex(CategoryIndex(CharacterSection.Face, 1), 0)
        // The selected item index is the position of the template marked true in its tab's list:
        // hair's only template gives 0, and b8 in the list b7, b8 gives 1.
        assertEquals(mapOf(hair to SubcategoryItemIndex(hair, 0), brows to SubcategoryItemIndex(brows, 1)), state.selectedTemplates)
        // The colour index is the position of selectedColor 4 in the list 3, 4, which is 1. Brows
        // has no colours, so it has no entry.
        assertEquals(mapOf(hair to SubcategoryItemIndex(hair, 1)), state.selectedColors)
        // The flags follow the template order b7, b8, so only b8 is paid.
        assertEquals(listOf(false, true), (categories[1].subcategories.single() as SectionSubcategory.Templates).templates.map { it.isPaid })
        // Hair, which has a material and colours, becomes a subcategory with templates and
        // colours. Brows has only templates.
        assertTrue(categories[0].subcategories.single() is SectionSubcategory.TemplatesAndColors)
    }
}
