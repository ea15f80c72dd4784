/*
 * Turns a parts response from the network and a category tree from remote config into the initial
 * character constructor state, all during construction. The init block handles the head category
 * and then the clothes category, each through a section builder that walks the config tree, finds
 * the matching response tabs by id and calls a per-tab mapper to build template and color lists.
 * Each builder returns its section data together with maps of the preselected template and color,
 * keyed by subcategory position, and init merges these into one state. Categories and
 * subcategories with no usable response data are dropped, and positions are counted only for what
 * is kept, so indexes stay dense.
 */
package com.velralia.app.feature.characterconstructor.domain

import com.velralia.app.feature.characterconstructor.domain.CharacterConstructor.CategoryIndex
import com.velralia.app.feature.characterconstructor.domain.CharacterConstructor.CharacterConstructorState
import com.velralia.app.feature.characterconstructor.domain.CharacterConstructor.CharacterPartColor
import com.velralia.app.feature.characterconstructor.domain.CharacterConstructor.CharacterPartTemplate
import com.velralia.app.feature.characterconstructor.domain.CharacterConstructor.SectionCategory
import com.velralia.app.feature.characterconstructor.domain.CharacterConstructor.SectionData
import com.velralia.app.feature.characterconstructor.domain.CharacterConstructor.SectionSubcategory
import com.velralia.app.feature.characterconstructor.domain.CharacterConstructor.SubcategoryIndex
import com.velralia.app.feature.characterconstructor.domain.CharacterConstructor.SubcategoryItemIndex
import com.velralia.core.data.Face
import com.velralia.core.data.repository.RemoteConfigRepository.CharacterConstructorCategory
import com.velralia.core.data.repository.RemoteConfigRepository.PaidFaceParts.StylePaidParts
import com.velralia.core.network.response.GetAllPartsResponse

/**
 * stylePaidParts is the only constructor argument kept as a property, because the private mappers
 * called from init read it; the other arguments are used only inside init and flow into state.
 */
class GetAllPartsToCharacterConstructorStateMapper(
    face: Face,
    faceFirst: Face,
    previewSession: String,
    isRandomFace: Boolean,
    categoriesStructure: List<CharacterConstructorCategory>,
    responseParts: GetAllPartsResponse,
    private val stylePaidParts: StylePaidParts
) {

    /**
     * Assigned once at the end of init, after both sections have been attempted, so it is ready as
     * soon as the constructor returns.
     */
    val state: CharacterConstructorState

    /**
     * Filled in init with at most one entry per section; a section is left out when its config
     * children or response tabs are missing or empty. mutableMapOf keeps insertion order, so Face,
     * when present, comes before Clothes.
     */
    private val characterData = mutableMapOf<CharacterSection, SectionData>()

    init {
        val colorIconUrl = responseParts.colorIconUrl
        val faceStyle = responseParts.faceStyle

        // These maps collect the preselected item per subcategory from both sections; a
        // subcategory with nothing preselected simply has no entry.
        val selectedTemplates = mutableMapOf<SubcategoryIndex, SubcategoryItemIndex>()
        val selectedColors = mutableMapOf<SubcategoryIndex, SubcategoryItemIndex>()

        // Find face section in the structure
        val faceCategory = categoriesStructure.find { it.id == CharacterConstructorCategoryId.HEAD.id }
        // children is null when the head category is absent from the config or has no children;
        // either case skips the face section below.
        val faceCategoriesStructure = faceCategory?.children
        val faceTabs = responseParts.tabs

        // Both sides must be present; with no config tree or no tabs, the state gets no Face entry
        // and no face selections.
        if (!faceCategoriesStructure.isNullOrEmpty() && faceTabs.isNotEmpty()) {
            val (faceSection, faceSelectedTemplates, faceSelectedColors) = createFaceSectionDataWithSelectedItems(
                faceCategoriesStructure,
                faceTabs,
                colorIconUrl,
                faceStyle.value
            )
            characterData[CharacterSection.Face] = faceSection
            // Keys built by the face path carry CharacterSection.Face in their category index,
            // while clothes keys carry CharacterSection.Clothes.
            selectedTemplates.putAll(faceSelectedTemplates)
            selectedColors.putAll(faceSelectedColors)
        }

        // Find clothes section in the structure
        val clothesCategory = categoriesStructure.find { it.id == CharacterConstructorCategoryId.CLOTHES.id }
        val clothesCategoriesStructure = clothesCategory?.children
        // Shadows the constructor parameter of the same name; from here on, responseParts in init
        // means the clothes map keyed by clothes category id, not the whole response.
        val responseParts = responseParts.clothes

        // The clothes map is nullable in the response, so a missing or empty map leaves the state
        // without a Clothes entry.
        if (!clothesCategoriesStructure.isNullOrEmpty() && responseParts != null && responseParts.isNotEmpty()) {
            val (clothesSection, clothesSelectedTemplates, clothesSelectedColors) = createClothesSectionDataWithSelectedItems(
                clothesCategoriesStructure,
                responseParts,
            )
            characterData[CharacterSection.Clothes] = clothesSection
            selectedTemplates.putAll(clothesSelectedTemplates)
            selectedColors.putAll(clothesSelectedColors)
        }

        // The state is built even when both sections were skipped, in which case characterData and
        // both selection maps are empty.
        state = CharacterConstructorState(
            face = face,
            faceStyle = faceStyle,
            faceFirst = faceFirst,
            previewSession = previewSession,
            isRandomFace = isRandomFace,
            characterData = characterData,
            selectedTemplates = selectedTemplates,
            selectedColors = selectedColors,
        )
    }

    /**
     * Walks the head category's children in config order and builds one SectionCategory for each
     * child that yields at least one mapped subcategory. A child with no children of its own is
     * treated as a single subcategory whose tab is looked up by the child's id, while a child with
     * children looks up one tab per grandchild. The returned selection maps are keyed by the same
     * SubcategoryIndex values used in the section data.
     */
    private fun createFaceSectionDataWithSelectedItems(
        categoriesStructure: List<CharacterConstructorCategory>,
        responseParts: List<GetAllPartsResponse.Tab>,
        colorIconUrl: String?,
        faceStyle: String,
    ): SectionDataWithSelectedItems {
        val sectionCategories = mutableListOf<SectionCategory>()
        var categoryIndex = 0
        // Tabs are indexed by name, falling back to material for tabs without a name, and tabs
        // with neither are dropped. If two tabs share a key, the later one in the list replaces
        // the earlier one.
        val responseCategories: Map<String, GetAllPartsResponse.Tab> = buildMap {
            responseParts.forEach { responseCategory ->
                val key = responseCategory.name ?: responseCategory.material
                if (key != null) {
                    put(key, responseCategory)
                }
            }
        }

        val selectedTemplates = mutableMapOf<SubcategoryIndex, SubcategoryItemIndex>()
        val selectedColors = mutableMapOf<SubcategoryIndex, SubcategoryItemIndex>()

        // return@forEach in this lambda moves on to the next category without reaching
        // categoryIndex++, so skipped categories take no index. Example: for children eyes, brows
        // and nose where brows has no tab, eyes gets CategoryIndex(Face, 0) and nose gets
        // CategoryIndex(Face, 1).
        categoriesStructure.forEach { categoryInStructure ->
            val subcategoriesStructure = categoryInStructure.children

            // Note that number of Subcategories could be non-negative while number of Categories is greater than zero
            // That's because even though Category is nested, Subcategory could be root (if it doesn't have children in the structure)
            val compositeCategoryIndex = CategoryIndex(CharacterSection.Face, categoryIndex)
            // Only null children, not an empty list, marks a root subcategory; an empty list takes
            // the else branch, maps nothing and is dropped by the emptiness check there.
            if (subcategoriesStructure == null) {
                val rootSubcategoryIndex = SubcategoryIndex(compositeCategoryIndex, 0)
                // A root subcategory always gets index 0 in its category. The category is skipped
                // both when no tab has the category's id and when its tab maps to nothing.
                val (sectionSubcategory, selectedTemplateIndex, selectedColorIndex) = mapFaceTabToSectionSubcategoryWithSelectedItems(
                    compositeSubcategoryIndex = rootSubcategoryIndex,
                    subcategoryInResponse = responseCategories[categoryInStructure.id] ?: return@forEach,
                    colorIconUrl = colorIconUrl,
                    style = faceStyle
                ) ?: return@forEach

                // Selections are recorded only after mapping succeeds, so every key in the maps
                // refers to a subcategory that is added to the section data.
                if (selectedTemplateIndex != null) {
                    selectedTemplates[rootSubcategoryIndex] = selectedTemplateIndex
                }

                if (selectedColorIndex != null) {
                    selectedColors[rootSubcategoryIndex] = selectedColorIndex
                }

                sectionCategories.add(
                    SectionCategory(
                        compositeIndex = compositeCategoryIndex,
                        id = categoryInStructure.id,
                        subcategories = listOf(sectionSubcategory)
                    )
                )
            } else {
                val sectionSubcategories = mutableListOf<SectionSubcategory>()
                // Only subcategories that are actually mapped take an index
                var subcategoryIndexInCategory = 0
                // The index is created before mapping but consumed only when mapping succeeds, so
                // a failed subcategory leaves subcategoryIndexInCategory unchanged and the next
                // one reuses that slot. Example: for grandchildren a, b and c with no tab for b, a
                // gets index 0 and c gets index 1.
                subcategoriesStructure.forEach { subcategoryInStructure ->
                    val compositeSubcategoryIndex = SubcategoryIndex(compositeCategoryIndex, subcategoryIndexInCategory)
                    val (sectionSubcategory, selectedTemplateIndex, selectedColorIndex) = mapFaceTabToSectionSubcategoryWithSelectedItems(
                        compositeSubcategoryIndex = compositeSubcategoryIndex,
                        subcategoryInResponse = responseCategories[subcategoryInStructure.id],
                        colorIconUrl = colorIconUrl,
                        style = faceStyle
                    ) ?: return@forEach

                    if (selectedTemplateIndex != null) {
                        selectedTemplates[compositeSubcategoryIndex] = selectedTemplateIndex
                    }

                    if (selectedColorIndex != null) {
                        selectedColors[compositeSubcategoryIndex] = selectedColorIndex
                    }

                    sectionSubcategories.add(sectionSubcategory)
                    subcategoryIndexInCategory++
                }

                // A nested category whose grandchildren all failed to map is left out and, because
                // it returns here, does not advance categoryIndex.
                if (sectionSubcategories.isEmpty()) return@forEach

                sectionCategories.add(
                    SectionCategory(
                        compositeIndex = compositeCategoryIndex,
                        id = categoryInStructure.id,
                        subcategories = sectionSubcategories
                    )
                )
            }

            categoryIndex++
        }

        return SectionDataWithSelectedItems(
            sectionData = SectionData(sectionCategories),
            selectedTemplates = selectedTemplates,
            selectedColors = selectedColors,
        )
    }

    /**
     * Builds a template list when the tab has a name and a color list when color data can be made,
     * then merges them into one subcategory. Item indexes are the plain list positions, so they
     * follow the order of the response lists. Returns null when neither list can be built, and
     * callers treat that as a signal to skip the subcategory.
     */
    private fun mapFaceTabToSectionSubcategoryWithSelectedItems(
        compositeSubcategoryIndex: SubcategoryIndex,
        subcategoryInResponse: GetAllPartsResponse.Tab?,
        colorIconUrl: String?,
        style: String
    ): SectionSubcategoryWithSelectedItems? {
        // The nested caller passes the map lookup directly, which may be missing, so the null
        // check happens here.
        if (subcategoryInResponse == null) return null

        // Paid ids for the face come from the face map keyed by the tab name; a missing entry
        // means no template is marked paid.
        val paidPartsIds = stylePaidParts.face[subcategoryInResponse.name] ?: emptySet()

        var selectedTemplateIndex: SubcategoryItemIndex? = null
        // Without a name there is no template list at all, even if the tab has templates. With a
        // name and an empty template list, an empty Templates subcategory is still built.
        val templatesRoot = subcategoryInResponse.name?.let { subcategoryName ->
            val templates = mutableListOf<CharacterPartTemplate>()
            subcategoryInResponse.templates.forEachIndexed { templateIndex, template ->
                val compositeTemplateIndex = SubcategoryItemIndex(
                    subcategoryIndex = compositeSubcategoryIndex,
                    itemIndex = templateIndex
                )
                templates.add(
                    CharacterPartTemplate(
                        compositeId = compositeTemplateIndex,
                        id = template.id,
                        imageUrl = template.url,
                        isPaid = paidPartsIds.contains(template.id),
                    )
                )
                // If more than one template is flagged selected, the last one in the list wins; a
                // null flag counts as not selected.
                if (template.selected == true) selectedTemplateIndex = compositeTemplateIndex
            }
            SectionSubcategory.Templates(
                compositeId = compositeSubcategoryIndex,
                id = subcategoryName,
                templateName = subcategoryName,
                templates = templates
            )
        }

        var selectedColorIndex: SubcategoryItemIndex? = null
        val material = subcategoryInResponse.material
        // Colors need both the icon base url and the tab's material; if either is missing, the tab
        // can contribute only templates.
        val colorsRoot = if (colorIconUrl != null && material != null) {
            val colors = mutableListOf<CharacterPartColor>()
            // Advanced colors take precedence: when any are present, the plain colors list is
            // ignored entirely and each entry carries its own raw color value.
            if (subcategoryInResponse.colorsAdvanced.isNotEmpty()) {
                // Colors advanced case
                subcategoryInResponse.colorsAdvanced.forEachIndexed { colorIndex, color ->
                    val compositeColorIndex = SubcategoryItemIndex(
                        subcategoryIndex = compositeSubcategoryIndex,
                        itemIndex = colorIndex
                    )
                    colors.add(CharacterPartColor.Raw(compositeColorIndex, color.id, color.color))

                    // The selected color is matched by id against each entry. If ids repeat, the
                    // last match wins, and nothing is selected when the id is absent or unmatched.
                    if (subcategoryInResponse.selectedColor != null && subcategoryInResponse.selectedColor == color.id) {
                        selectedColorIndex = compositeColorIndex
                    }
                }
            } else {
                // Colors url case
                subcategoryInResponse.colors.forEachIndexed { colorIndex, colorId ->
                    val compositeColorIndex = SubcategoryItemIndex(
                        subcategoryIndex = compositeSubcategoryIndex,
                        itemIndex = colorIndex
                    )
                    // In the url case, each color is described by the shared icon url, the
                    // material, the color id and the face style rather than by a raw value.
                    colors.add(
                        CharacterPartColor.Url(
                            compositeId = compositeColorIndex,
                            colorIconUrl = colorIconUrl,
                            material = material,
                            color = colorId,
                            style = style
                        )
                    )

                    if (subcategoryInResponse.selectedColor != null && subcategoryInResponse.selectedColor == colorId) {
                        selectedColorIndex = compositeColorIndex
                    }
                }
            }

            // Both the id and colorMaterial of a color subcategory are the material, which is also
            // the key the tab was indexed by when it had no name.
            SectionSubcategory.Colors(
                compositeId = compositeSubcategoryIndex,
                id = material,
                colorMaterial = material,
                colors = colors
            )
        } else null

        // A tab with both parts becomes one combined subcategory whose id is the template name.
        // Example: a tab named eyes with material iris and colors yields TemplatesAndColors with
        // id eyes, while the same tab without a name yields Colors with id iris.
        val subcategory: SectionSubcategory? = when {
            templatesRoot != null && colorsRoot != null -> SectionSubcategory.TemplatesAndColors(
                compositeId = compositeSubcategoryIndex,
                id = templatesRoot.id,
                templates = templatesRoot,
                colors = colorsRoot
            )
            templatesRoot != null -> templatesRoot
            colorsRoot != null -> colorsRoot
            else -> null
        }

        if (subcategory != null) {
            return SectionSubcategoryWithSelectedItems(
                sectionSubcategory = subcategory,
                selectedTemplateIndex = selectedTemplateIndex,
                selectedColorIndex = selectedColorIndex,
            )
        }

        return null
    }

    /**
     * Unlike the face path, each clothes category has its own tab list in the response, found by
     * category id, and only nested categories are handled: a category with no children in the
     * config is skipped. The same dense indexing applies, with categoryIndex advanced only for
     * added categories.
     */
    private fun createClothesSectionDataWithSelectedItems(
        categoriesStructure: List<CharacterConstructorCategory>,
        responseParts: Map<String, List<GetAllPartsResponse.Tab>>
    ): SectionDataWithSelectedItems {
        val sectionCategories = mutableListOf<SectionCategory>()
        val selectedTemplates = mutableMapOf<SubcategoryIndex, SubcategoryItemIndex>()
        val selectedColors = mutableMapOf<SubcategoryIndex, SubcategoryItemIndex>()

        var categoryIndex = 0
        categoriesStructure.forEach { categoryInStructure ->
            val partsForCategory = responseParts[categoryInStructure.id] ?: return@forEach
            if (partsForCategory.isEmpty()) return@forEach

            val subcategoriesStructure = categoryInStructure.children
            // Built before the remaining checks, but it is discarded along with the category if
            // any of them fails, since categoryIndex only moves at the end.
            val compositeCategoryIndex = CategoryIndex(CharacterSection.Clothes, categoryIndex)
            if (subcategoriesStructure.isNullOrEmpty()) return@forEach

            // Keyed the same way as in the face path: by name, else by material, with later
            // duplicates winning.
            val responseCategories: Map<String, GetAllPartsResponse.Tab> = buildMap {
                partsForCategory.forEach { responseCategory ->
                    val key = responseCategory.name ?: responseCategory.material
                    if (key != null) {
                        put(key, responseCategory)
                    }
                }
            }

            if (responseCategories.isEmpty()) return@forEach

            val sectionSubcategories = mutableListOf<SectionSubcategory>()
            // Only subcategories that are actually mapped take an index
            var subcategoryIndexInCategory = 0
            // Subcategories absent from the response are skipped before the mapper is called and
            // mapping failures are skipped after it; neither advances subcategoryIndexInCategory.
            subcategoriesStructure.forEach { subcategoryInStructure ->
                val subcategoryInResponse = responseCategories[subcategoryInStructure.id] ?: return@forEach

                val (sectionSubcategory, selectedTemplateIndex, selectedColorIndex) = mapClothesTabToSectionSubcategoryWithSelectedItems(
                    compositeCategoryIndex = compositeCategoryIndex,
                    subcategoryIndex = subcategoryIndexInCategory,
                    subcategoryInResponse = subcategoryInResponse,
                    categoryId = categoryInStructure.id
                ) ?: return@forEach

                // Built from the same category index and position the mapper received, so the
                // selection keys match the subcategory's own index.
                val compositeSubcategoryIndex = SubcategoryIndex(compositeCategoryIndex, subcategoryIndexInCategory)
                if (selectedTemplateIndex != null) {
                    selectedTemplates[compositeSubcategoryIndex] = selectedTemplateIndex
                }

                if (selectedColorIndex != null) {
                    selectedColors[compositeSubcategoryIndex] = selectedColorIndex
                }

                sectionSubcategories.add(sectionSubcategory)
                subcategoryIndexInCategory++
            }

            // Unlike the face path, the category is added even if none of its subcategories
            // mapped; its subcategory list is then empty, and it still takes an index.
            sectionCategories.add(
                SectionCategory(
                    compositeIndex = compositeCategoryIndex,
                    id = categoryInStructure.id,
                    subcategories = sectionSubcategories
                )
            )

            categoryIndex++
        }

        return SectionDataWithSelectedItems(
            sectionData = SectionData(
                categories = sectionCategories
            ),
            selectedTemplates = selectedTemplates,
            selectedColors = selectedColors,
        )
    }

    /**
     * Follows the face mapper, with three differences. Paid ids are looked up under a key that
     * combines the category id and the tab name, colors come only from the advanced list, and
     * colors need only a material, not an icon url. The caller always passes a non-null tab.
     */
    private fun mapClothesTabToSectionSubcategoryWithSelectedItems(
        compositeCategoryIndex: CategoryIndex,
        subcategoryIndex: Int,
        subcategoryInResponse: GetAllPartsResponse.Tab,
        categoryId: String
    ): SectionSubcategoryWithSelectedItems? {
        val subcategoryName = subcategoryInResponse.name

        // For example, category tops and tab shirt give the key tops.shirt. When the name is null
        // the ids go unused, because no templates are built without a name.
        val paidPartsKey = "$categoryId.${subcategoryInResponse.name}"
        val paidPartsIds = stylePaidParts.clothes[paidPartsKey] ?: emptySet()

        val compositeSubcategoryIndex = SubcategoryIndex(
            categoryIndex = compositeCategoryIndex,
            subcategoryIndex = subcategoryIndex
        )

        var selectedTemplateIndex: SubcategoryItemIndex? = null
        // As in the face mapper, a tab with no name yields no template list, and the last template
        // flagged selected wins.
        val templatesRoot = subcategoryName?.let {
            val templates = mutableListOf<CharacterPartTemplate>()
            subcategoryInResponse.templates.forEachIndexed { templateIndex, template ->
                val compositeTemplateIndex = SubcategoryItemIndex(
                    subcategoryIndex = compositeSubcategoryIndex,
                    itemIndex = templateIndex
                )
                templates.add(
                    CharacterPartTemplate(
                        compositeId = compositeTemplateIndex,
                        id = template.id,
                        imageUrl = template.url,
                        isPaid = paidPartsIds.contains(template.id),
                    )
                )
                if (template.selected == true) selectedTemplateIndex = compositeTemplateIndex
            }
            SectionSubcategory.Templates(
                compositeId = compositeSubcategoryIndex,
                id = subcategoryName,
                templateName = subcategoryName,
                templates = templates
            )
        }

        var selectedColorIndex: SubcategoryItemIndex? = null
        // Any non-null material yields a Colors subcategory, even when colorsAdvanced is empty and
        // the list ends up empty; the tab's plain colors list is not read here.
        val colorsRoot = subcategoryInResponse.material?.let {
            val colors = mutableListOf<CharacterPartColor>()
            subcategoryInResponse.colorsAdvanced.forEachIndexed { colorIndex, color ->
                val compositeColorIndex = SubcategoryItemIndex(
                    subcategoryIndex = compositeSubcategoryIndex,
                    itemIndex = colorIndex
                )
                colors.add(CharacterPartColor.Raw(compositeColorIndex, color.id, color.color))
                if (subcategoryInResponse.selectedColor != null && subcategoryInResponse.selectedColor == color.id) {
                    selectedColorIndex = compositeColorIndex
                }
            }
            SectionSubcategory.Colors(
                compositeId = compositeSubcategoryIndex,
                id = it,
                colorMaterial = it,
                colors = colors
            )
        }

        // Uses the same merge rule as the face mapper: a combined subcategory when both parts
        // exist, with its id taken from the template name, and null when neither exists.
        val subcategory: SectionSubcategory? = when {
            templatesRoot != null && colorsRoot != null -> SectionSubcategory.TemplatesAndColors(
                compositeId = compositeSubcategoryIndex,
                id = templatesRoot.id,
                templates = templatesRoot,
                colors = colorsRoot
            )
            templatesRoot != null -> templatesRoot
            colorsRoot != null -> colorsRoot
            else -> null
        }

        if (subcategory != null) {
            return SectionSubcategoryWithSelectedItems(
                sectionSubcategory = subcategory,
                selectedTemplateIndex = selectedTemplateIndex,
                selectedColorIndex = selectedColorIndex,
            )
        }

        return null
    }

    /**
     * Property order matters, because callers destructure it as subcategory, selected template and
     * selected color.
     */
    private data class SectionSubcategoryWithSelectedItems(
        val sectionSubcategory: SectionSubcategory,
        val selectedTemplateIndex: SubcategoryItemIndex?,
        val selectedColorIndex: SubcategoryItemIndex?,
    )

    /**
     * Returned by both section builders and destructured in init in the order section data,
     * templates, colors; each map holds at most one item per subcategory.
     */
    private data class SectionDataWithSelectedItems(
        val sectionData: SectionData,
        val selectedTemplates: Map<SubcategoryIndex, SubcategoryItemIndex>,
        val selectedColors: Map<SubcategoryIndex, SubcategoryItemIndex>,
    )
}
