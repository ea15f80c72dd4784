/*
 * Drives the character constructor screen by loading the passed face into CharacterConstructor,
 * turning its section categories into UI categories, and forwarding template, color, undo, redo,
 * random and save actions back to it. The current section is held in one state flow. Changing it
 * reloads the categories, sends the pager back to page 0, and gives the section to every
 * constructor call. One-shot UI commands go out through an unbounded event channel, while loading,
 * undo/redo and save-button state are exposed as state flows. Categories are only collected after
 * setFace has succeeded, and the save buttons stay disabled until then.
 */
package com.velralia.app.feature.characterconstructor.presentation.viewmodels

import android.view.View
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.velralia.app.feature.characterconstructor.R
import com.velralia.app.feature.characterconstructor.data.CharacterRoomBackgroundRepository
import com.velralia.app.feature.characterconstructor.domain.CharacterConstructor
import com.velralia.app.feature.characterconstructor.domain.CharacterConstructor.CategoryIndex
import com.velralia.app.feature.characterconstructor.domain.CharacterConstructor.CharacterPartColor
import com.velralia.app.feature.characterconstructor.domain.CharacterConstructor.SectionCategory
import com.velralia.app.feature.characterconstructor.domain.CharacterConstructor.SectionSubcategory
import com.velralia.app.feature.characterconstructor.domain.CharacterConstructor.SubcategoryIndex
import com.velralia.app.feature.characterconstructor.domain.CharacterConstructor.SubcategoryItemIndex
import com.velralia.app.feature.characterconstructor.domain.CharacterSection
import com.velralia.app.feature.characterconstructor.presentation.fragments.CharacterConstructorFragment
import com.velralia.core.ApplicationContext
import com.velralia.core.ErrorDialogManager
import com.velralia.core.ProfileStorage
import com.velralia.core.data.Face
import com.velralia.core.data.FaceStyle
import com.velralia.core.monetization.BillingRepository
import com.velralia.core.monetization.hasPremium
import com.velralia.core.progress.ProgressBarManager
import com.velralia.core.utils.MathUtils
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.stateIn
import org.kodein.di.Kodein
import org.kodein.di.generic.factory

/**
 * Instances are built by Factory through a Kodein factory bound to Arguments, so every dependency
 * comes from the DI graph.
 */
class CharacterConstructorViewModel(
    private val arguments: Arguments,
    context: ApplicationContext,
    profileStorage: ProfileStorage,
    private val characterConstructor: CharacterConstructor,
    private val managerErrorDialog: ErrorDialogManager,
    repositoryCharacterRoomBackground: CharacterRoomBackgroundRepository,
    private val repositoryBilling: BillingRepository,
    private val managerProgressBar: ProgressBarManager
) : ViewModel() {

    /**
     * startWith sets the first section used for setFace and category loading, and saveType is only
     * re-exposed as the saveType property.
     */
    data class Arguments(
        val face: Face,
        val startWith: CharacterSection,
        val saveType: CharacterConstructorFragment.SaveType
    )

    /**
     * Keeps the arguments and resolves a Kodein factory that turns them into this view model.
     */
    class Factory(kodein: Kodein, private val arguments: Arguments) : ViewModelProvider.Factory {
        private val factory: (Arguments) -> CharacterConstructorViewModel by kodein.factory()

        /**
         * modelClass is not consulted: every call builds a CharacterConstructorViewModel from the
         * same stored arguments and casts it to T.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return factory(arguments) as T
        }
    }

    /**
     * One-shot commands for the fragment, delivered through eventsChannel rather than held as
     * state, so each one is consumed once.
     */
    sealed class Event {
        data class SelectCategory(val categoryIndex: Int) : Event()
        data class ScrollToPage(val pageIndex: Int) : Event()
        data class Submit(val face: Face) : Event()
        object Cancel : Event()
        object RequestPayment : Event()
    }

    data class Subcategory(
        val compositeIndex: SubcategoryIndex,
        val id: String,
        val iconResId: Int,
        val captionResId: Int,
        val templates: List<Template>,
        val colors: List<Color>
    )

    data class Category(
        val compositeIndex: CategoryIndex,
        val id: String,
        val iconResId: Int,
        val subcategories: List<Subcategory>
    )

    data class Template(
        val id: Int,
        val url: String,
        val compositeIndex: SubcategoryItemIndex,
        val isPaid: Boolean
    )

    /**
     * A color entry is either a plain color int (Raw) or an image URL (Url) whose size depends on
     * where the color list is shown.
     */
    sealed class Color(
        open val id: Int,
        open val compositeIndex: SubcategoryItemIndex
    ) {
        data class Raw(
            override val id: Int,
            override val compositeIndex: SubcategoryItemIndex,
            val color: Int
        ) : Color(id, compositeIndex)

        data class Url(
            override val id: Int,
            override val compositeIndex: SubcategoryItemIndex,
            val url: String
        ) : Color(id, compositeIndex)
    }

    /**
     * Marks the single item whose selection is in progress; Template and Color are kept apart
     * because the same SubcategoryItemIndex type addresses both lists.
     */
    sealed class LoadingItemIndex(open val index: SubcategoryItemIndex) {
        data class Template(override val index: SubcategoryItemIndex) : LoadingItemIndex(index)
        data class Color(override val index: SubcategoryItemIndex) : LoadingItemIndex(index)
    }

    /**
     * Pixel size of the top row, passed through MathUtils.nextPowerOf2 and used for Url colors
     * listed beside templates.
     */
    private val colorUrlSmallIconSize = context.resources.getDimensionPixelSize(
        R.dimen.view_character_part_variants_top_recycler_view_height
    ).let { MathUtils.nextPowerOf2(it) }

    /**
     * Pixel size of a grid item, passed through MathUtils.nextPowerOf2 and used for Url colors in
     * a colors-only subcategory.
     */
    private val colorUrlBigIconSize = context.resources.getDimensionPixelSize(
        R.dimen.view_character_part_variants_grid_recycler_view_item_size
    ).let { MathUtils.nextPowerOf2(it) }

    private val packageName = context.packageName
    private val resources = context.resources

    /**
     * UNLIMITED capacity means send never suspends and trySend never fails for lack of room, so
     * events are buffered until the fragment collects them.
     */
    private val eventsChannel = Channel<Event>(Channel.UNLIMITED)

    /**
     * receiveAsFlow hands each event to only one collector; two collectors would split the events
     * between them.
     */
    val eventsFlow: Flow<Event>
        get() = eventsChannel.receiveAsFlow()

    private val sectionMutableStateFlow = MutableStateFlow(arguments.startWith)
    val sectionStateFlow = sectionMutableStateFlow.asStateFlow()

    val characterFaceImageUrlStateFlow = characterConstructor.characterImageStateFlow

    /**
     * True whenever the constructor reports at least one undo step; Lazily starts the mapping on
     * the first subscriber, keeps it for the viewModelScope lifetime, and reports false until
     * then.
     */
    val isUndoAvailableStateFlow = characterConstructor.undoStepsCountStateFlow
        .map { it > 0 }
        .stateIn(
            viewModelScope,
            SharingStarted.Lazily,
            initialValue = false
        )

    val isRedoAvailableStateFlow = characterConstructor.redoStepsCountStateFlow
        .map { it > 0 }
        .stateIn(
            viewModelScope,
            SharingStarted.Lazily,
            initialValue = false
        )

    val selectedTemplatesStateFlow = characterConstructor.selectedTemplatesStateFlow
    val selectedColorsStateFlow = characterConstructor.selectedColorsStateFlow

    private val categoriesNewMutableStateFlow = MutableStateFlow<List<Category>>(emptyList())
    val categoriesNewStateFlow: StateFlow<List<Category>> = categoriesNewMutableStateFlow

    /**
     * Computed once at construction from the stored face style; only MAU shows the edit-clothes
     * button, and the when must cover every FaceStyle value.
     */
    val buttonEditClothesVisibility = when (profileStorage.faceStyle) {
        FaceStyle.MAU -> View.VISIBLE
        FaceStyle.KENGA, FaceStyle.ANIME -> View.INVISIBLE
    }

    private val loadingItemIndexMutableStateFlow = MutableStateFlow<LoadingItemIndex?>(null)
    val loadingItemIndexStateFlow = loadingItemIndexMutableStateFlow.asStateFlow()

    val backgroundImageFileSharedFlow = repositoryCharacterRoomBackground.backgroundImageFileSharedFlow

    /**
     * Set by onEditClothesClick and never cleared, so afterwards onNextClick for MAU saves at once
     * even after going back to the Face section.
     */
    private var isEditClothesButtonClicked = false

    val saveType = arguments.saveType

    /**
     * Starts false and becomes true only when setFace succeeds; save and next disable it, and a
     * failed save or the move to Clothes turns it back on.
     */
    private val isSaveButtonsEnabledMutableStateFlow = MutableStateFlow(false)
    val isSaveButtonsEnabledStateFlow = isSaveButtonsEnabledMutableStateFlow.asStateFlow()
    val isSaveButtonsEnabled: Boolean
        get() = isSaveButtonsEnabledStateFlow.value

    init {
        viewModelScope.launch {
            try {
                // The progress bar is hidden in finally, so it disappears whether setFace
                // succeeds, fails or is cancelled.
                val progressBarId = managerProgressBar.show()
                try {
                    // Uses the section current at this moment, which is arguments.startWith unless
                    // it was changed earlier.
                    characterConstructor.setFace(face = arguments.face, section = sectionStateFlow.value)
                    isSaveButtonsEnabledMutableStateFlow.value = true
                } finally {
                    managerProgressBar.hide(progressBarId)
                }
            } catch (ce: CancellationException) {
                // Cancelled before the face was set, nothing to collect.
                return@launch
            } catch (throwable: Throwable) {
                // If loading fails, the error is shown, Cancel is sent, and the category
                // collection below never starts.
                managerErrorDialog.showErrorDialog(throwable)

                eventsChannel.send(Event.Cancel)
                return@launch
            }

            // Reached only after setFace succeeded. collectLatest cancels a running
            // getCategoriesFlow collection when the section changes, so categories for an old section are
            // not published.
            sectionMutableStateFlow.collectLatest { section ->
                characterConstructor.getCategoriesFlow(section).collect { categories ->
                    categoriesNewMutableStateFlow.value = categories.mapNotNull {
                        // Categories that mapSectionCategoryToViewModelCategory rejects are
                        // dropped, so the published list can be shorter than the domain list or
                        // empty.
                        it.mapSectionCategoryToViewModelCategory()
                    }
                }
            }
        }

        // Runs on Main.immediate and also fires for the initial section, so the pager starts at
        // page 0 and returns to page 0 after each section switch; setting the same section again
        // emits nothing because StateFlow ignores equal values.
        viewModelScope.launch(Dispatchers.Main.immediate) {
            sectionMutableStateFlow.collectLatest {
                eventsChannel.send(Event.ScrollToPage(0))
            }
        }
    }

    /**
     * Returns null, which hides the category, when no drawable named
     * ic_character_part_category_<id> exists (getIdentifier returns 0) or when every subcategory
     * is filtered out.
     */
    private fun SectionCategory.mapSectionCategoryToViewModelCategory(): Category? {
        val iconResId = getCategoryIconResId(this)

        if (iconResId == 0) {
            // Category doesn't have icon.
            return null
        }

        val subcategories = subcategories

        val viewModelSubcategories = subcategories.mapNotNull {
            mapSectionSubcategoryToViewModelSubcategory(
                sectionSubcategoriesCount = subcategories.size,
                sectionSubcategory = it
            )
        }

        if (viewModelSubcategories.isEmpty()) {
            // No subcategories left for this category. So hide it.
            return null
        }

        return Category(
            compositeIndex = compositeIndex,
            id = id,
            iconResId = iconResId,
            subcategories = viewModelSubcategories
        )
    }

    /**
     * sectionSubcategoriesCount is the domain count before filtering, so a category with two
     * subcategories still requires captions even if one of them is later dropped.
     */
    private fun mapSectionSubcategoryToViewModelSubcategory(
        sectionSubcategoriesCount: Int,
        sectionSubcategory: SectionSubcategory
    ): Subcategory? {
        val captionResId = getSubcategoryCaptionResId(sectionSubcategory)

        // Example: with 3 subcategories and no caption the subcategory is hidden, but with exactly
        // 1 it is kept with captionResId 0.
        if (sectionSubcategoriesCount > 1 && captionResId == 0) {
            // If subcategory doesn't have caption and category has more than one subcategory,
            // then hide it.
            return null
        }

        // A missing icon does not hide the subcategory; iconResId is then 0.
        val iconResId = getSubcategoryIconResId(sectionSubcategory)

        val viewModelTemplates: List<Template>
        val viewModelColors: List<Color>

        // Colors-only subcategories get the big grid icon size, mixed ones the small top-row size,
        // and templates-only subcategories get no colors.
        when (sectionSubcategory) {
            is SectionSubcategory.Templates -> {
                viewModelTemplates = sectionSubcategory.mapSectionSubcategoryTemplatesToViewModelTemplates()
                viewModelColors = emptyList()
            }

            is SectionSubcategory.Colors -> {
                viewModelTemplates = emptyList()
                viewModelColors = sectionSubcategory.mapSectionSubcategoryColorsToViewModelColor(
                    isBig = true
                )
            }

            is SectionSubcategory.TemplatesAndColors -> {
                viewModelTemplates = sectionSubcategory.templates.mapSectionSubcategoryTemplatesToViewModelTemplates()
                viewModelColors = sectionSubcategory.colors.mapSectionSubcategoryColorsToViewModelColor(
                    isBig = false
                )
            }
        }

        return Subcategory(
            compositeIndex = sectionSubcategory.compositeId,
            id = sectionSubcategory.id,
            iconResId = iconResId,
            captionResId = captionResId,
            templates = viewModelTemplates,
            colors = viewModelColors
        )
    }

    /**
     * Copies each domain template field by field; imageUrl becomes url and isPaid is kept for the
     * premium check in onTemplateClick.
     */
    private fun SectionSubcategory.Templates.mapSectionSubcategoryTemplatesToViewModelTemplates(): List<Template> {
        return templates.map {
            Template(
                id = it.id,
                url = it.imageUrl,
                compositeIndex = it.compositeId,
                isPaid = it.isPaid
            )
        }
    }

    /**
     * For Url entries the id comes from the color field and the URL is requested at colorSize,
     * while Raw entries take colorId and colorColor.
     */
    private fun SectionSubcategory.Colors.mapSectionSubcategoryColorsToViewModelColor(isBig: Boolean): List<Color> {
        val colorSize = if (isBig) colorUrlBigIconSize else colorUrlSmallIconSize

        return colors.map {
            when (it) {
                is CharacterPartColor.Url -> Color.Url(
                    id = it.color,
                    compositeIndex = it.compositeId,
                    url = it.getUrl(colorSize)
                )
                is CharacterPartColor.Raw -> Color.Raw(
                    id = it.colorId,
                    compositeIndex = it.compositeId,
                    color = it.colorColor
                )
            }
        }
    }

    private fun getCategoryIconResId(category: SectionCategory): Int {
        return resources.getIdentifier(
            "ic_character_part_category_${category.id}",
            "drawable",
            packageName
        )
    }

    private fun getSubcategoryIconResId(subcategory: SectionSubcategory): Int {
        // Hyphens are replaced because Android resource names may not contain them, e.g. id
        // "a-b-c" is looked up as ic_character_part_subcategory_a_b_c.
        val uuid = subcategory.id.replace("-", "_")

        return resources.getIdentifier(
            "ic_character_part_subcategory_$uuid",
            "drawable",
            packageName
        )
    }

    /**
     * Looks up a string resource named emoji_tuning_header_<id with underscores>, returning 0 when
     * none exists; that 0 drives the hiding rule in mapSectionSubcategoryToViewModelSubcategory.
     */
    private fun getSubcategoryCaptionResId(subcategory: SectionSubcategory): Int {
        val uuid = subcategory.id.replace("-", "_")

        return resources.getIdentifier(
            "emoji_tuning_header_$uuid",
            "string",
            packageName
        )
    }

    /**
     * A pager swipe selects the matching category tab, and a tab click scrolls the pager, so the
     * two stay in step through these events.
     */
    fun onPageSelected(position: Int) {
        eventsChannel.trySend(Event.SelectCategory(position))
    }

    fun onCategoryClick(position: Int) {
        eventsChannel.trySend(Event.ScrollToPage(position))
    }

    /**
     * A paid template without premium only sends RequestPayment and leaves the character
     * unchanged.
     */
    fun onTemplateClick(
        template: Template,
        index: SubcategoryItemIndex
    ) {
        viewModelScope.launch {
            if (template.isPaid && !repositoryBilling.hasPremium) {
                eventsChannel.send(Event.RequestPayment)
                return@launch
            }

            try {
                // The loading marker is set before the suspend call and cleared in finally, so it
                // is reset after success, error or cancellation.
                loadingItemIndexMutableStateFlow.value = LoadingItemIndex.Template(index)

                characterConstructor.selectTemplate(templateIndex = index)
            } catch (ce: CancellationException) {
                // Cancellation is ignored.
            } catch (throwable: Throwable) {
                managerErrorDialog.showErrorDialog(throwable)
            } finally {
                loadingItemIndexMutableStateFlow.value = null
            }
        }
    }

    /**
     * Same loading-marker handling as onTemplateClick, but colors have no premium check.
     */
    fun onColorClick(index: SubcategoryItemIndex) {
        viewModelScope.launch {
            try {
                loadingItemIndexMutableStateFlow.value = LoadingItemIndex.Color(index)

                characterConstructor.selectColor(colorIndex = index)
            } catch (ce: CancellationException) {
                // Cancellation is ignored.
            } catch (throwable: Throwable) {
                managerErrorDialog.showErrorDialog(throwable)
            } finally {
                loadingItemIndexMutableStateFlow.value = null
            }
        }
    }

    /**
     * Disables the save buttons before routing; every branch either saves, which keeps them
     * disabled on success, or moves to Clothes, which turns them back on.
     */
    fun onNextClick() {
        isSaveButtonsEnabledMutableStateFlow.value = false

        // A null faceStyle throws IllegalStateException here instead of guessing a route.
        when(characterConstructor.faceStyle ?: error("Should not be null here.")) {
            FaceStyle.MAU -> {
                if (isEditClothesButtonClicked) {
                    // User went straight to clothes editing, so skip the face editing step.
                    onSaveCharacterClick()
                    return
                }

                // Else if user didn't click Edit Clothes button.
                when (sectionStateFlow.value) {
                    CharacterSection.Face -> navigateToEditClothes()
                    CharacterSection.Clothes -> onSaveCharacterClick()
                }
            }
            FaceStyle.KENGA, FaceStyle.ANIME -> onSaveCharacterClick()
        }
    }

    /**
     * Can be reached directly or through onNextClick; the buttons stay disabled while saving and
     * after a successful Submit.
     */
    fun onSaveCharacterClick() {
        isSaveButtonsEnabledMutableStateFlow.value = false

        viewModelScope.launch {
            try {
                val progressBarId = managerProgressBar.show()
                try {
                    // A null result is turned into an exception so that it takes the same error
                    // path, which turns the save buttons back on and shows a dialog.
                    val face = characterConstructor.save(section = sectionStateFlow.value)
                        ?: throw Exception("Unexpected face absense.")

                    eventsChannel.trySend(Event.Submit(face))
                } finally {
                    managerProgressBar.hide(progressBarId)
                }
            } catch (ce: CancellationException) {
                // Cancellation is ignored.
            } catch (throwable: Throwable) {
                isSaveButtonsEnabledMutableStateFlow.value = true

                managerErrorDialog.showErrorDialog(throwable)
            }
        }
    }

    /**
     * Sends Cancel without touching the constructor state or the save buttons.
     */
    fun onCancelSaveCharacterClick() {
        eventsChannel.trySend(Event.Cancel)
    }

    /**
     * Randomizes only the current section; the progress bar is hidden in finally even on failure.
     */
    fun onGenerateRandomCharacterClick() {
        viewModelScope.launch {
            try {
                val progressBarId = managerProgressBar.show()
                try {
                    characterConstructor.randomizeCharacter(section = sectionStateFlow.value)
                } finally {
                    managerProgressBar.hide(progressBarId)
                }
            } catch (ce: CancellationException) {
                // Cancellation is ignored.
            } catch (throwable: Throwable) {
                managerErrorDialog.showErrorDialog(throwable)
            }
        }
    }

    /**
     * Undo and redo act on the current section; availability is shown through
     * isUndoAvailableStateFlow and isRedoAvailableStateFlow.
     */
    fun onUndoClick() {
        viewModelScope.launch {
            try {
                characterConstructor.undo(section = sectionStateFlow.value)
            } catch (ce: CancellationException) {
                // Cancellation is ignored.
            } catch (throwable: Throwable) {
                managerErrorDialog.showErrorDialog(throwable)
            }
        }
    }

    fun onRedoClick() {
        viewModelScope.launch {
            try {
                characterConstructor.redo(section = sectionStateFlow.value)
            } catch (ce: CancellationException) {
                // Cancellation is ignored.
            } catch (throwable: Throwable) {
                managerErrorDialog.showErrorDialog(throwable)
            }
        }
    }

    fun onEditFaceClick() {
        navigateToEditFace()
    }

    /**
     * Only switches the section, which reloads categories and scrolls to page 0; it leaves the
     * save-button state alone.
     */
    private fun navigateToEditFace() {
        sectionMutableStateFlow.value = CharacterSection.Face
    }

    fun onEditClothesClick() {
        // Raise this flag to indicate that user doesn't want to see 'Face' section anymore.
        // So on next press he will be navigated from 'Clothes' straight to the results.
        isEditClothesButtonClicked = true

        navigateToEditClothes()
    }

    /**
     * Turns the save buttons back on because onNextClick disabled them before calling this.
     */
    private fun navigateToEditClothes() {
        sectionMutableStateFlow.value = CharacterSection.Clothes

        isSaveButtonsEnabledMutableStateFlow.value = true
    }

    /**
     * Returns true only when it consumed the press by moving from Clothes back to Face; on Face it
     * returns false so the caller handles back.
     */
    fun onBackPressed(): Boolean {
        val handled = when (sectionStateFlow.value) {
            CharacterSection.Clothes -> {
                navigateToEditFace()
                true
            }
            else -> {
                false
            }
        }

        return handled
    }
}
