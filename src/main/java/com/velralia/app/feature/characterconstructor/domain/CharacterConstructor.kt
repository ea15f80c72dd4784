/*
 * Runs a character editor session: it loads a face's parts, keeps the user's template and color
 * choices, asks the backend to render each change, and records every change so it can be undone or
 * redone. setFace has to run first, because every other public method returns early while the
 * private state is null. Each edit turns the state plus the new choice into name-to-id maps and
 * sends them to applyParts in preview mode. The rendered bitmap and the selection maps are then
 * pushed into the StateFlows that the UI observes. save makes the final, non-preview applyParts
 * call and returns the updated face.
 */
package com.velralia.app.feature.characterconstructor.domain

import android.graphics.Bitmap
import com.velralia.app.feature.characterconstructor.data.CharacterConstructorEmojiIdRepository
import com.velralia.core.data.Face
import com.velralia.core.data.FaceStyle
import com.velralia.core.data.FaceWithStyleData
import com.velralia.core.data.StickerData
import com.velralia.core.data.repository.FaceRepository
import com.velralia.core.data.repository.RandomFaceRepository
import com.velralia.core.data.repository.RemoteConfigRepository
import com.velralia.core.data.repository.StickerImageUrlRepository
import com.velralia.core.network.MirrorApiRepository
import java.util.Deque
import java.util.LinkedList
import java.util.Locale
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map

/**
 * Holds one mutable editing session. The private state, the two deques and the StateFlows are
 * updated together by each suspend method, so those methods are meant to be called one at a time.
 */
class CharacterConstructor(
    private val repositoryApi: MirrorApiRepository,
    private val repositoryRemoteConfig: RemoteConfigRepository,
    private val repositoryFace: FaceRepository,
    private val repositoryRandomFace: RandomFaceRepository,
    private val repositoryEmojiId: CharacterConstructorEmojiIdRepository,
    private val repositoryStickerImageUrl: StickerImageUrlRepository
) {

    /**
     * Index of category in list of given section
     */
    data class CategoryIndex(
        val section: CharacterSection,
        val categoryIndex: Int
    )

    /**
     * Index of subcategory in list of given category
     */
    data class SubcategoryIndex(
        val categoryIndex: CategoryIndex,
        val subcategoryIndex: Int
    ) {
        /**
         * Shortcut to the section so callers can branch on Face or Clothes without going through
         * the category index.
         */
        val section get() = categoryIndex.section
    }

    /**
     * Index of item in list of given subcategory
     */
    data class SubcategoryItemIndex(
        val subcategoryIndex: SubcategoryIndex,
        val itemIndex: Int
    )

    /**
     * Data of the section to show UI on it
     */
    data class SectionData(
        val categories: List<SectionCategory>
    )

    /**
     * Category that contains subcategories in the list
     */
    data class SectionCategory(
        val compositeIndex: CategoryIndex,
        val id: String,
        val subcategories: List<SectionSubcategory>
    )

    /**
     * Describes subcategory of the section to show UI on it
     */
    sealed class SectionSubcategory {
        /**
         * Position of this subcategory inside characterData. The UI hands it back when an item is
         * picked, and it is used to index into the category and subcategory lists.
         */
        abstract val compositeId: SubcategoryIndex

        /**
         * Used for Clothes as the second half of the "categoryId.subcategoryId" key sent in the
         * clothes map and looked up in currentClothes.
         */
        abstract val id: String

        /**
         * For the Face section, templateName is the key of the templates map sent to applyParts.
         * For Clothes, the key is built from the ids instead.
         */
        data class Templates(
            override val compositeId: SubcategoryIndex,
            override val id: String,
            val templateName: String,
            val templates: List<CharacterPartTemplate>
        ) : SectionSubcategory()

        /**
         * colorMaterial is the key in the colors map sent to applyParts. The value is the chosen
         * color's palette id or raw color id.
         */
        data class Colors(
            override val compositeId: SubcategoryIndex,
            override val id: String,
            val colorMaterial: String,
            val colors: List<CharacterPartColor>
        ) : SectionSubcategory()

        /**
         * Wraps a Templates and a Colors subcategory under one composite id. Template choices read
         * templates.templateName and color choices read colors.colorMaterial.
         */
        data class TemplatesAndColors(
            override val compositeId: SubcategoryIndex,
            override val id: String,
            val templates: Templates,
            val colors: Colors
        ) : SectionSubcategory()
    }

    /**
     * Element of the templates list that shown for user
     */
    data class CharacterPartTemplate(
        val compositeId: SubcategoryItemIndex,
        val id: Int,
        val imageUrl: String,
        val isPaid: Boolean
    )

    /**
     * Element of the colors list that shown for user
     */
    sealed class CharacterPartColor {
        abstract val compositeId: SubcategoryItemIndex

        data class Url(
            override val compositeId: SubcategoryItemIndex,
            private val colorIconUrl: String,
            val material: String,
            val color: Int,
            val style: String
        ) : CharacterPartColor() {
            /**
             * Builds the icon URL from query parameters. For example, base "icon", material
             * "hair", color 12, iconSize 64 and style "s" give
             * "icon?material=hair&palette_id=12&square=64&style=s".
             */
            fun getUrl(iconSize: Int): String =
                "${colorIconUrl}?material=${material}&palette_id=${color}&square=${iconSize}&style=${style}"
        }

        /**
         * colorId is the value sent as the color for this material when this item is selected.
         */
        data class Raw(
            override val compositeId: SubcategoryItemIndex,
            val colorId: Int,
            val colorColor: Int
        ) : CharacterPartColor()
    }

    /**
     * Represents image that should be loaded for user
     */
    sealed class CharacterImage {
        /**
         * Set after every applyParts call with the bitmap returned by the backend.
         */
        data class WithBitmap(val bitmap: Bitmap?) : CharacterImage()

        /**
         * Set only by setFace, from the sticker image URL, before any applyParts render exists.
         */
        data class WithUrl(val url: String) : CharacterImage()
    }

    /**
     * Snapshot of one editing session. faceFirst is the face the session started from and is
     * carried through randomizations, so save can tell whether the edit is for the user's own
     * face. selectedTemplates is replaced with a new map on each change, while selectedColors is
     * edited in place by selectColor, undo and redo.
     */
    data class CharacterConstructorState(
        val face: Face,
        val faceStyle: FaceStyle,
        val faceFirst: Face,
        val previewSession: String,
        val isRandomFace: Boolean,

        val characterData: Map<CharacterSection, SectionData>,

        val selectedTemplates: Map<SubcategoryIndex, SubcategoryItemIndex>,
        val selectedColors: MutableMap<SubcategoryIndex, SubcategoryItemIndex>
    )

    /**
     * Describes parameters that we should pass to applyParts call of backend;
     * calculated by given or selected templates and colors of the character
     */
    private data class ApplyPartsArguments(
        val templates: Map<String, Int>,
        val colors: Map<String, Int>,
        val clothes: Map<String, Int>
    )

    /**
     * Represents input data that can be restored in the state
     */
    private sealed class UndoRedoData {
        /**
         * Stores the whole template maps on both sides, because one Clothes selection can change
         * several subcategories at once through the backend response.
         */
        data class SelectTemplate(
            val selectedTemplatesOld: Map<SubcategoryIndex, SubcategoryItemIndex>,
            val selectedTemplatesNew: Map<SubcategoryIndex, SubcategoryItemIndex>,
        ) : UndoRedoData()

        /**
         * itemIndexOld is null when the subcategory had no color chosen before. Undo then removes
         * the entry instead of restoring one.
         */
        data class SelectColor(
            val itemIndexOld: SubcategoryItemIndex?,
            val itemIndexNew: SubcategoryItemIndex
        ) : UndoRedoData()

        /**
         * Stores whole states because randomizing replaces the face, the preview session and the
         * category data, not just the selections.
         */
        data class RandomizeFace(
            val stateOld: CharacterConstructorState,
            val stateNew: CharacterConstructorState
        ) : UndoRedoData()
    }

    /**
     * Current session, null until setFace finishes. selectTemplate and the SelectTemplate undo and
     * redo branches reassign only this field, so stateMutableStateFlow keeps the object last
     * passed to setState.
     */
    private var state: CharacterConstructorState? = null

    // Undo and redo
    private val dequeRedo: Deque<UndoRedoData> = LinkedList()
    /**
     * Both deques act as stacks through addFirst, peekFirst and removeFirst. For example, after
     * choosing template A and then B, undo holds [B, A]. One undo moves B onto redo, and any new
     * edit clears redo through addUndoData.
     */
    private val dequeUndo: Deque<UndoRedoData> = LinkedList()

    /**
     * Flow of categories with subcategories of given section for the current state
     */
    fun getCategoriesFlow(section: CharacterSection): Flow<List<SectionCategory>> =
        stateMutableStateFlow
            .filterNotNull()
            .map { it.characterData.getValue(section).categories }

    /**
     * Drives getCategoriesFlow. It is written only through setState, by setFace and by the
     * randomize undo and redo.
     */
    private val stateMutableStateFlow = MutableStateFlow<CharacterConstructorState?>(null)

    /**
     * null before the first load and while reloadSticker waits for the backend.
     */
    private val characterImageMutableStateFlow = MutableStateFlow<CharacterImage?>(null)

    val characterImageStateFlow: StateFlow<CharacterImage?> = characterImageMutableStateFlow

    /**
     * Mirrors dequeUndo.size after every push or pop so the UI can enable or disable the undo
     * button.
     */
    private val undoStepsCountMutableStateFlow = MutableStateFlow(0)

    val undoStepsCountStateFlow: StateFlow<Int> = undoStepsCountMutableStateFlow

    private val redoStepsCountMutableStateFlow = MutableStateFlow(0)

    val redoStepsCountStateFlow: StateFlow<Int> = redoStepsCountMutableStateFlow

    /**
     * Receives a copy of the selection after each change, so observers never hold the map that the
     * session edits.
     */
    private val selectedTemplatesMutableStateFlow =
        MutableStateFlow<Map<SubcategoryIndex, SubcategoryItemIndex>>(emptyMap())

    val selectedTemplatesStateFlow = selectedTemplatesMutableStateFlow.asStateFlow()

    /**
     * Receives a fresh copy of selectedColors after each change. The copy matters because the
     * state's own map is mutated in place.
     */
    private val selectedColorsMutableStateFlow =
        MutableStateFlow<Map<SubcategoryIndex, SubcategoryItemIndex>>(emptyMap())

    val selectedColorsStateFlow = selectedColorsMutableStateFlow.asStateFlow()

    /**
     * Is null until setFace has built the first state.
     */
    val faceStyle: FaceStyle?
        get() = state?.faceStyle

    /**
     * Starts a session for a face the user picked. The face is also its own first face, and the
     * session is marked as not random.
     */
    suspend fun setFace(face: Face, section: CharacterSection) {
        setFace(face, face, false, section)
    }

    /**
     * Loads a random face in the current style while keeping the original faceFirst. It records a
     * RandomizeFace step only when both the old and the new state exist, so a missing random face
     * leaves the session and the undo history untouched.
     */
    suspend fun randomizeCharacter(section: CharacterSection) {
        val currentState = state ?: return
        val randomFace = repositoryRandomFace.getRandomFace(currentState.faceStyle) ?: return
        val faceFirst = currentState.faceFirst

        setFace(randomFace, faceFirst, true, section)

        val newState = state ?: return
        addUndoData(UndoRedoData.RandomizeFace(currentState, newState))
    }

    /**
     * Sends the current selection with the new template in preview mode, then derives the new
     * selection from the request and the response. The state, the undo entry and the flows are
     * updated only after applyParts returns, so a failed call changes nothing.
     */
    suspend fun selectTemplate(templateIndex: SubcategoryItemIndex) {
        val currentState = state ?: return
        val templateStateOld = currentState.selectedTemplates.toMap()

        // The section decides both the emotion id sent to the backend and how the new selection
        // map is built.
        val section = templateIndex.subcategoryIndex.categoryIndex.section

        // Map current state and new selected template to apply parts request parameters and apply them
        val applyPartsArguments = currentState.mapStateWithSelectedItemsToApplyPartsArguments(
            selectedTemplateIndex = templateIndex
        )

        // The emotion id depends on the face style and the section being edited.
        val emojiId = repositoryEmojiId.getEmojiId(currentState.faceStyle, section)
        val applyPartsResponse = repositoryApi.applyParts(
            faceId = currentState.face.id,
            templates = applyPartsArguments.templates,
            colors = applyPartsArguments.colors,
            clothes = applyPartsArguments.clothes,
            isPreview = true,
            previewSession = currentState.previewSession,
            emotion = emojiId
        )

        // Build new selected templates from the response
        val templateStateNew = when (section) {
            // For Face, only the picked subcategory changes; every other entry is copied from the
            // old selection.
            CharacterSection.Face -> templateStateOld.toMutableMap().apply {
                this[templateIndex.subcategoryIndex] = templateIndex
            }
            // For Clothes, the backend's currentClothes decides which clothes are worn, because
            // one pick can change other clothes subcategories. Only Face entries are carried over
            // from the old map.
            CharacterSection.Clothes -> buildMap {
                // Copy all face related templates from old state
                for ((compositeKey, template) in templateStateOld) {
                    if (compositeKey.section == CharacterSection.Face) {
                        this[compositeKey] = template
                    }
                }

                // Add actual clothes state to the map
                for (category in currentState.characterData.getValue(section).categories) {
                    for (subcategory in category.subcategories) {
                        val templatesOfSubcategory = when (subcategory) {
                            is SectionSubcategory.Templates -> {
                                subcategory.templates
                            }
                            is SectionSubcategory.Colors -> {
                                continue
                            }
                            is SectionSubcategory.TemplatesAndColors -> {
                                subcategory.templates.templates
                            }
                        }

                        // Keys follow the same "categoryId.subcategoryId" format used when sending
                        // clothes, for example "top.shirt". Subcategories without an entry in the
                        // response end up with no selection.
                        val templateId = applyPartsResponse
                            .currentClothes["${category.id}.${subcategory.id}"]
                            ?: continue

                        // Ids in the response that match no listed template are skipped rather
                        // than selected.
                        val currentClothesTemplate = templatesOfSubcategory
                            .firstOrNull { it.id == templateId }
                            ?: continue

                        this[currentClothesTemplate.compositeId.subcategoryIndex] = currentClothesTemplate.compositeId
                    }
                }
            }
        }

        // Only the private state is replaced here; setState is not called.
        state = currentState.copy(selectedTemplates = templateStateNew)

        // Pushing this entry clears the redo stack, as every new edit does.
        addUndoData(UndoRedoData.SelectTemplate(templateStateOld, templateStateNew))

        // The image is updated only after the selection is stored, so what the user sees matches
        // the state that undo will restore.
        characterImageMutableStateFlow.value = CharacterImage.WithBitmap(applyPartsResponse.faceBitmap)
        selectedTemplatesMutableStateFlow.value = templateStateNew.toMap()
    }

    /**
     * Previews the color on top of the current selection, then writes it into selectedColors in
     * place. The state object itself is not replaced, and nothing changes if applyParts throws.
     */
    suspend fun selectColor(colorIndex: SubcategoryItemIndex) {
        val currentState = state ?: return

        val applyPartsArguments = currentState.mapStateWithSelectedItemsToApplyPartsArguments(
            selectedColorIndex = colorIndex
        )

        val emojiId = repositoryEmojiId.getEmojiId(currentState.faceStyle, colorIndex.subcategoryIndex.section)
        val applyPartsResponse = repositoryApi.applyParts(
            faceId = currentState.face.id,
            templates = applyPartsArguments.templates,
            colors = applyPartsArguments.colors,
            clothes = applyPartsArguments.clothes,
            isPreview = true,
            previewSession = currentState.previewSession,
            emotion = emojiId
        )

        // null when this subcategory had no color yet. The undo entry keeps that null so undo can
        // remove the entry.
        val oldColor = currentState.selectedColors[colorIndex.subcategoryIndex]
        currentState.selectedColors[colorIndex.subcategoryIndex] = colorIndex

        addUndoData(
            UndoRedoData.SelectColor(
                oldColor,
                colorIndex
            )
        )

        characterImageMutableStateFlow.value = CharacterImage.WithBitmap(applyPartsResponse.faceBitmap)
        selectedColorsMutableStateFlow.value = currentState.selectedColors.toMap()
    }

    /**
     * Commits the edit with a non-preview applyParts call. For a random face, addFriend first
     * creates a stored face, and a null result aborts the save with null. The returned face takes
     * its id, icon and version from the backend response and every other field from the face that
     * was saved.
     */
    suspend fun save(
        section: CharacterSection
    ): Face? {
        val currentState = state ?: return null

        val face = if (!currentState.isRandomFace) {
            currentState.face
        } else {
            // Check whether the first face is the user's own face
            val isStyleChangeForMyself = repositoryFace.faceMyself?.id == currentState.faceFirst.id

            repositoryFace.addFriend(
                id = currentState.face.id,
                style = currentState.faceStyle,
                isMyself = isStyleChangeForMyself
            ) ?: return null
        }

        // The preview session was opened for the face passed to setFace. The stored face created
        // by addFriend gets no session.
        val previewSession = if (currentState.isRandomFace) null else currentState.previewSession

        // Apply all selected parts as a final sticker for saved face
        val applyPartsArguments = currentState.mapStateToApplyPartsArguments(
            selectedTemplatesOverride = null,
            selectedColorIndex = null
        )

        val emojiId = repositoryEmojiId.getEmojiId(currentState.faceStyle, section)
        val applyPartsResponse = repositoryApi.applyParts(
            faceId = face.id,
            templates = applyPartsArguments.templates,
            colors = applyPartsArguments.colors,
            clothes = applyPartsArguments.clothes,
            isPreview = false,
            previewSession = previewSession,
            emotion = emojiId
        )

        // The local face record is refreshed with the face returned by the backend before the
        // result is built.
        repositoryFace.updateFace(applyPartsResponse.face)

        characterImageMutableStateFlow.value = CharacterImage.WithBitmap(applyPartsResponse.faceBitmap)

        return FaceWithStyleData(
            id = applyPartsResponse.face.id,
            iconUrl = applyPartsResponse.face.iconUrl,
            version = applyPartsResponse.face.version,
            name = face.name,
            order = face.order,
            style = face.style,
            isFaceMyself = face.isFaceMyself,
            isFaceFriend = face.isFaceFriend,
            isEditable = face.isEditable
        )
    }

    /**
     * Reverts the newest step without removing it first. The entry moves from undo to redo only
     * after the backend call succeeds, so an exception or a null state leaves both stacks as they
     * were.
     */
    suspend fun undo(section: CharacterSection) {
        val undoData = dequeUndo.peekFirst() ?: return
        when (undoData) {
            is UndoRedoData.SelectTemplate -> {
                val currentState = state ?: return
                // Renders with the old template map in place of the current one; colors stay as
                // they are.
                currentState
                    .relaunchApplyParts(
                        section = section,
                        selectedTemplates = undoData.selectedTemplatesOld,
                        selectedColorIndex = null
                    )

                // Replaces only the private state with the old templates, the same way
                // selectTemplate does.
                currentState.copy(selectedTemplates = undoData.selectedTemplatesOld).apply {
                    state = this
                    selectedTemplatesMutableStateFlow.value = selectedTemplates.toMap()
                }
            }
            is UndoRedoData.SelectColor -> {
                val currentState = state ?: return
                // The request is built from a copy without the undone subcategory, and the old
                // color is then added back if there was one. For example, going from color 3 back
                // to none sends no entry for that material, while going back to color 1 sends 1.
                currentState
                    .copy(selectedColors = (currentState.selectedColors - undoData.itemIndexNew.subcategoryIndex).toMutableMap())
                    .relaunchApplyParts(
                        section = section,
                        selectedTemplates = null,
                        selectedColorIndex = undoData.itemIndexOld
                    )

                // The shared selectedColors map is edited only after the render succeeds.
                if (undoData.itemIndexOld != null) {
                    currentState.selectedColors[undoData.itemIndexOld.subcategoryIndex] = undoData.itemIndexOld
                } else {
                    currentState.selectedColors.remove(undoData.itemIndexNew.subcategoryIndex)
                }

                currentState.apply {
                    selectedColorsMutableStateFlow.value = selectedColors.toMap()
                }
            }
            is UndoRedoData.RandomizeFace -> {
                // Renders the old face with its own stored selection, preview session and face id.
                undoData
                    .stateOld
                    .relaunchApplyParts(
                        section = section,
                        selectedTemplates = null,
                        selectedColorIndex = null
                    )

                // setState is used here because the category data of the old face must reach
                // getCategoriesFlow as well.
                setState(undoData.stateOld)

                selectedTemplatesMutableStateFlow.value = undoData.stateOld.selectedTemplates.toMap()
                selectedColorsMutableStateFlow.value = undoData.stateOld.selectedColors.toMap()
            }
        }

        // Popping only after the work is done keeps the step available to retry if applyParts
        // failed.
        dequeUndo.removeFirst()
        dequeRedo.addFirst(undoData)

        undoStepsCountMutableStateFlow.value = dequeUndo.size
        redoStepsCountMutableStateFlow.value = dequeRedo.size
    }

    /**
     * Mirror of undo: it re-applies the newest undone step. The entry moves back onto the undo
     * stack only after the backend call succeeds, and the redo stack is not cleared.
     */
    suspend fun redo(section: CharacterSection) {
        val undoData = dequeRedo.peekFirst() ?: return
        when (undoData) {
            is UndoRedoData.SelectTemplate -> {
                val currentState = state ?: return
                // Renders with the new template map that was recorded when the step was first
                // made.
                currentState
                    .relaunchApplyParts(
                        section = section,
                        selectedTemplates = undoData.selectedTemplatesNew,
                        selectedColorIndex = null
                    )

                // Replaces only the private state with the recorded templates, the same way
                // selectTemplate does.
                currentState.copy(selectedTemplates = undoData.selectedTemplatesNew).apply {
                    state = this
                    selectedTemplatesMutableStateFlow.value = selectedTemplates.toMap()
                }
            }
            is UndoRedoData.SelectColor -> {
                val currentState = state ?: return
                // The new color is added to the request on top of the current colors before it is
                // written into the map.
                currentState
                    .relaunchApplyParts(
                        section = section,
                        selectedTemplates = null,
                        selectedColorIndex = undoData.itemIndexNew
                    )

                // The shared selectedColors map is changed only after the render succeeds.
                currentState.selectedColors[undoData.itemIndexNew.subcategoryIndex] = undoData.itemIndexNew

                currentState.apply {
                    selectedColorsMutableStateFlow.value = selectedColors.toMap()
                }
            }
            is UndoRedoData.RandomizeFace -> {
                // Renders the recorded random face with its own stored selection and preview
                // session.
                undoData
                    .stateNew
                    .relaunchApplyParts(
                        section = section,
                        selectedTemplates = null,
                        selectedColorIndex = null
                    )

                // setState republishes the random face's category data to getCategoriesFlow.
                setState(undoData.stateNew)

                selectedTemplatesMutableStateFlow.value = undoData.stateNew.selectedTemplates.toMap()
                selectedColorsMutableStateFlow.value = undoData.stateNew.selectedColors.toMap()
            }
        }

        // The entry moves back onto the undo stack only once the redo render has succeeded.
        dequeRedo.removeFirst()
        dequeUndo.addFirst(undoData)

        undoStepsCountMutableStateFlow.value = dequeUndo.size
        redoStepsCountMutableStateFlow.value = dequeRedo.size
    }

    /**
     * Clears the image first so observers see the loading state, then renders the unchanged
     * selection again. Undo and redo history are not touched.
     */
    suspend fun reloadSticker(section: CharacterSection) {
        val currentState = state ?: return
        characterImageMutableStateFlow.value = null

        currentState.relaunchApplyParts(
            section = section,
            selectedTemplates = null,
            selectedColorIndex = null
        )
    }

    /**
     * Shared by setFace and randomizeCharacter. It fetches the category structure, every part of
     * the face, the paid parts for its style and a preview session, then maps them into a fresh
     * state. The undo and redo stacks are left as they are.
     */
    private suspend fun setFace(face: Face, faceFirst: Face, isRandomFace: Boolean, section: CharacterSection) {
        val categories = repositoryRemoteConfig.characterConstructorCategories

        // Load all parts for given face
        val allParts = repositoryApi.getAllParts(face.id)

        // Get paid parts for the face style
        val paidParts = repositoryRemoteConfig
            .getPaidFaceParts()
            .getPaidFaceParts(face.style)

        // Get preview session for given face
        val previewSession = repositoryApi.getApplyPartsPreviewSession(face.id)

        // Map all parts to the constructor state
        val state = GetAllPartsToCharacterConstructorStateMapper(
            face = face,
            faceFirst = faceFirst,
            previewSession = previewSession,
            isRandomFace = isRandomFace,
            categoriesStructure = categories,
            responseParts = allParts,
            stylePaidParts = paidParts
        ).state

        // The selection flows are filled only after the state is set, so observers never see
        // selections pointing into a state that is not yet active.
        setState(state)

        selectedTemplatesMutableStateFlow.value = state.selectedTemplates.toMap()
        selectedColorsMutableStateFlow.value = state.selectedColors.toMap()

        // The first image is a sticker URL at size 1280 for the device's default locale, not an
        // applyParts render.
        val emojiId = repositoryEmojiId.getEmojiId(state.faceStyle, section).toString()
        val stickerUrl = repositoryStickerImageUrl.getStickerImageUrl(
            sticker = StickerData(emojiId, face, Locale.getDefault()),
            size = 1280
        )

        // Update character image
        characterImageMutableStateFlow.value = CharacterImage.WithUrl(stickerUrl)
    }

    /**
     * Updates the field and the flow together, which getCategoriesFlow needs to emit the new
     * category data.
     */
    private fun setState(state: CharacterConstructorState) {
        this.state = state
        stateMutableStateFlow.value = state
    }

    /**
     * Map character state with newly selected template or color to apply parts arguments
     */
    private fun CharacterConstructorState.mapStateWithSelectedItemsToApplyPartsArguments(
        selectedTemplateIndex: SubcategoryItemIndex? = null,
        selectedColorIndex: SubcategoryItemIndex? = null
    ): ApplyPartsArguments {
        // Insertion-ordered maps keep parameters in the order of the selection. When the extra
        // template lands on an existing key, the value is replaced and the key keeps its place.
        val selectedTemplatesResult = LinkedHashMap<String, Int>()
        val selectedClothesResult = LinkedHashMap<String, Int>()
        fillApplyPartsTemplatesClothesItems(selectedTemplateIndex, selectedTemplatesResult, selectedClothesResult)

        val selectedColorsResult = createApplyPartsArgumentsColors(selectedColorIndex)

        return ApplyPartsArguments(
            templates = selectedTemplatesResult,
            colors = selectedColorsResult,
            clothes = selectedClothesResult
        )
    }

    /**
     * Renders a given or stored selection in preview mode and shows the resulting bitmap. It does
     * not change the state, the selection flows or the undo stacks, so callers update those
     * themselves after it returns.
     */
    private suspend fun CharacterConstructorState.relaunchApplyParts(
        section: CharacterSection,
        selectedTemplates: Map<SubcategoryIndex, SubcategoryItemIndex>?,
        selectedColorIndex: SubcategoryItemIndex?
    ) {
        val currentState = this

        // Map current state and given templates or color to apply parts request parameters and apply them
        val applyPartsArguments = currentState.mapStateToApplyPartsArguments(
            selectedTemplatesOverride = selectedTemplates,
            selectedColorIndex = selectedColorIndex
        )

        // The section only chooses the emotion id; it does not limit which parts are sent.
        val emojiId = repositoryEmojiId.getEmojiId(currentState.faceStyle, section)
        val applyPartsResponse = repositoryApi.applyParts(
            faceId = currentState.face.id,
            templates = applyPartsArguments.templates,
            colors = applyPartsArguments.colors,
            clothes = applyPartsArguments.clothes,
            isPreview = true,
            previewSession = currentState.previewSession,
            emotion = emojiId
        )

        // Update character image with given bitmap
        characterImageMutableStateFlow.value = CharacterImage.WithBitmap(applyPartsResponse.faceBitmap)
    }

    /**
     * Create "clothes" and "templates" arguments for apply parts method of backend
     */
    private fun CharacterConstructorState.fillApplyPartsTemplatesClothesItems(
        subcategoryItemIndexSelected: SubcategoryItemIndex?,
        applyPartsTemplates: MutableMap<String, Int>,
        applyPartsClothes: MutableMap<String, Int>
    ) {
        val currentState = this

        // Each stored selection is written first, and the newly chosen item is written last. For
        // example, with hair template 4 stored and template 7 chosen in the same subcategory, the
        // key ends up holding 7.
        for ((_, subcategoryIndex) in selectedTemplates) {
            fillApplyPartsTemplatesClothesItem(currentState, subcategoryIndex, applyPartsTemplates, applyPartsClothes)
        }

        if (subcategoryItemIndexSelected != null) {
            fillApplyPartsTemplatesClothesItem(
                currentState,
                subcategoryItemIndexSelected,
                applyPartsTemplates,
                applyPartsClothes
            )
        }
    }

    /**
     * Looks up the item through the composite indices and writes its template id into the
     * templates or the clothes map, depending on the section. Face keys use templateName, and
     * Clothes keys use "categoryId.subcategoryId". A stale index throws from getValue or from list
     * indexing.
     */
    private fun fillApplyPartsTemplatesClothesItem(
        currentState: CharacterConstructorState,
        subcategoryItemIndex: SubcategoryItemIndex,
        applyPartsTemplates: MutableMap<String, Int>,
        applyPartsClothes: MutableMap<String, Int>
    ) {
        val subcategoryIndex = subcategoryItemIndex.subcategoryIndex
        val currentCategory = currentState
            .characterData
            .getValue(subcategoryIndex.section)
            .categories[subcategoryIndex.categoryIndex.categoryIndex]

        // Colors subcategories contribute nothing here; their values come from
        // createApplyPartsArgumentsColors.
        when (val currentSubcategory = currentCategory.subcategories[subcategoryIndex.subcategoryIndex]) {
            is SectionSubcategory.Templates -> {
                val keyLabel = when (subcategoryIndex.section) {
                    CharacterSection.Face -> currentSubcategory.templateName
                    CharacterSection.Clothes -> {
                        "${currentCategory.id}.${currentSubcategory.id}"
                    }
                }

                val template = currentSubcategory.templates[subcategoryItemIndex.itemIndex]

                when (subcategoryIndex.section) {
                    CharacterSection.Face -> {
                        applyPartsTemplates[keyLabel] = template.id
                    }
                    CharacterSection.Clothes -> {
                        applyPartsClothes[keyLabel] = template.id
                    }
                }
            }
            is SectionSubcategory.Colors -> {}
            is SectionSubcategory.TemplatesAndColors -> {
                val template = currentSubcategory.templates.templates[subcategoryItemIndex.itemIndex]

                when (subcategoryIndex.section) {
                    CharacterSection.Face -> {
                        applyPartsTemplates[currentSubcategory.templates.templateName] = template.id
                    }
                    CharacterSection.Clothes -> {
                        applyPartsClothes["${currentCategory.id}.${currentSubcategory.id}"] = template.id
                    }
                }
            }
        }
    }

    /**
     * Create "colors" arguments for apply parts method of backend
     */
    private fun CharacterConstructorState.createApplyPartsArgumentsColors(
        selectedColorIndex: SubcategoryItemIndex?
    ): Map<String, Int> {
        val currentState = this

        // A given color index overrides the stored entry for its subcategory on a copy, so the
        // state's own map is not changed.
        val itemIndexes = if (selectedColorIndex != null) {
            selectedColors.toMutableMap().apply {
                this[selectedColorIndex.subcategoryIndex] = selectedColorIndex
            }
        } else selectedColors.toMap()

        val result = LinkedHashMap<String, Int>()
        for ((subcategoryIndex, subcategoryItemIndex) in itemIndexes) {
            val subcategoryCurrent = currentState
                .characterData
                .getValue(subcategoryIndex.section)
                .categories[subcategoryIndex.categoryIndex.categoryIndex]
                .subcategories[subcategoryIndex.subcategoryIndex]

            // Only Face colors are sent. Clothes entries and color indices that point at a
            // Templates subcategory add nothing.
            when (subcategoryIndex.section) {
                CharacterSection.Face -> {
                    when (subcategoryCurrent) {
                        is SectionSubcategory.Templates -> {}
                        is SectionSubcategory.Colors -> {
                            // Url colors send their palette id, and Raw colors send colorId. Both
                            // are keyed by the subcategory's material.
                            when (val color = subcategoryCurrent.colors[subcategoryItemIndex.itemIndex]) {
                                is CharacterPartColor.Url -> {
                                    result[subcategoryCurrent.colorMaterial] = color.color
                                }
                                is CharacterPartColor.Raw -> {
                                    result[subcategoryCurrent.colorMaterial] = color.colorId
                                }
                            }
                        }
                        is SectionSubcategory.TemplatesAndColors -> {
                            when (val color = subcategoryCurrent.colors.colors[subcategoryItemIndex.itemIndex]) {
                                is CharacterPartColor.Url -> {
                                    result[subcategoryCurrent.colors.colorMaterial] = color.color
                                }
                                is CharacterPartColor.Raw -> {
                                    result[subcategoryCurrent.colors.colorMaterial] = color.colorId
                                }
                            }
                        }
                    }
                }
                CharacterSection.Clothes -> {}
            }
        }

        return result
    }

    /**
     * Create "colors", "templates" and "clothes" arguments for apply parts method of backend
     */
    private fun CharacterConstructorState.mapStateToApplyPartsArguments(
        selectedTemplatesOverride: Map<SubcategoryIndex, SubcategoryItemIndex>?,
        selectedColorIndex: SubcategoryItemIndex?,
    ): ApplyPartsArguments {
        val currentState = this

        val selectedTemplatesResult = LinkedHashMap<String, Int>()
        val selectedClothesResult = LinkedHashMap<String, Int>()

        // null means the stored selection is used, as save and reloadSticker need.
        val itemIndexes = selectedTemplatesOverride ?: selectedTemplates
        for ((_, subcategoryIndex) in itemIndexes) {
            fillApplyPartsTemplatesClothesItem(
                currentState,
                subcategoryIndex,
                selectedTemplatesResult,
                selectedClothesResult
            )
        }

        // Colors always start from the stored selectedColors, with at most one override.
        val selectedColorsResult = createApplyPartsArgumentsColors(selectedColorIndex)

        return ApplyPartsArguments(
            templates = selectedTemplatesResult,
            colors = selectedColorsResult,
            clothes = selectedClothesResult
        )
    }

    /**
     * Recording a new step drops every redo step, so redo can only replay a chain that follows the
     * current state. Both counters are republished together.
     */
    private fun addUndoData(undoData: UndoRedoData) {
        dequeUndo.addFirst(undoData)
        dequeRedo.clear()

        undoStepsCountMutableStateFlow.value = dequeUndo.size
        redoStepsCountMutableStateFlow.value = dequeRedo.size
    }
}
