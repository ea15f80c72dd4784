/*
 * Runs a character editor screen: taps on its buttons, category strip and pager become calls on a
 * view model, and the view model's flows are drawn back onto the views. The arguments set by
 * newInstance are read only when the view model is first built, so the fragment must be created
 * through newInstance. onViewCreated wires every listener first. It then collects each flow while
 * the view lifecycle is resumed, with collect-latest semantics so a newer value cancels unfinished
 * work for the previous one. Results go out through setFragmentResult under the public request
 * keys, and back presses are offered to the view model before the base class.
 */
package com.velralia.app.feature.characterconstructor.presentation.fragments

import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.Glide
import com.velralia.app.feature.characterconstructor.R
import com.velralia.app.feature.characterconstructor.domain.CharacterConstructor
import com.velralia.app.feature.characterconstructor.domain.CharacterSection
import com.velralia.app.feature.characterconstructor.presentation.OnTemplateAndColorClickListener
import com.velralia.app.feature.characterconstructor.presentation.adapters.CharacterCategoryPagesAdapter
import com.velralia.app.feature.characterconstructor.presentation.adapters.CharacterConstructorCategoriesAdapter
import com.velralia.app.feature.characterconstructor.presentation.viewmodels.CharacterConstructorViewModel
import com.velralia.app.feature.characterconstructor.presentation.views.CharacterRoomView
import com.velralia.core.Sex
import com.velralia.core.coroutines.collectLatestWhenResumed
import com.velralia.core.data.Face
import com.velralia.core.fragments.MirrorFragment
import com.velralia.core.glide.await
import org.kodein.di.KodeinAware
import org.kodein.di.android.x.closestKodein
import kotlin.coroutines.cancellation.CancellationException

class CharacterConstructorFragment : MirrorFragment(), KodeinAware {

    /**
     * The public keys are the contract with whoever listens for this fragment's results. The
     * private keys only tie newInstance to the view model factory below.
     */
    companion object {
        const val REQUEST_KEY_CANCEL = "com.velralia.app.feature.characterconstructor.presentation.fragments.CharacterConstructorFragment.CANCEL"
        const val REQUEST_KEY_SUBMIT = "com.velralia.app.feature.characterconstructor.presentation.fragments.CharacterConstructorFragment.SUBMIT"
        const val RESULT_KEY_FACE = "com.velralia.app.feature.characterconstructor.presentation.fragments.CharacterConstructorFragment.FACE"
        const val REQUEST_KEY_REQUEST_PAYMENT = "com.velralia.app.feature.characterconstructor.presentation.fragments.CharacterConstructorFragment.REQUEST_KEY_REQUEST_PAYMENT"

        private const val ARGUMENT_FACE = "face_id"
        private const val ARGUMENT_START_SECTION = "start_section"
        private const val ARGUMENT_SEX = "sex"
        private const val ARGUMENT_SAVE_TYPE = "save_type"

        /**
         * Packs the arguments into a Bundle. Face must be Parcelable and the enums are stored as
         * Serializable, which is how the factory reads them back.
         */
        fun newInstance(
            face: Face,
            startSection: CharacterSection,
            saveType: SaveType,
            sex: Sex? = null
        ): CharacterConstructorFragment {
            return CharacterConstructorFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(ARGUMENT_FACE, face)
                    putSerializable(ARGUMENT_START_SECTION, startSection)
                    putSerializable(ARGUMENT_SEX, sex)
                    putSerializable(ARGUMENT_SAVE_TYPE, saveType)
                }
            }
        }
    }

    override val kodein by closestKodein()

    /**
     * This lambda runs on first access to viewModel. requireArguments throws if no arguments were
     * set, and the `!!` and casts throw if a face, start section or save type entry is missing.
     */
    private val viewModel: CharacterConstructorViewModel by viewModels {
        val bundle = requireArguments()
        CharacterConstructorViewModel.Factory(
            kodein,
            CharacterConstructorViewModel.Arguments(
                bundle.getParcelable<Face>(ARGUMENT_FACE)!!,
                bundle.getSerializable(ARGUMENT_START_SECTION) as CharacterSection,
                bundle.getSerializable(ARGUMENT_SAVE_TYPE) as SaveType
            )
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_character_constructor, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val buttonUndo = view.findViewById<View>(R.id.buttonUndo).apply {
            setOnClickListener {
                viewModel.onUndoClick()
            }
        }
        val buttonRedo = view.findViewById<View>(R.id.buttonRedo).apply {
            setOnClickListener {
                viewModel.onRedoClick()
            }
        }

        val buttonEditFace = view.findViewById<View>(R.id.buttonEditFace).apply {
            setOnClickListener {
                viewModel.onEditFaceClick()
            }
        }

        val buttonEditClothes = view.findViewById<View>(R.id.buttonEditClothes).apply {
            setOnClickListener {
                viewModel.onEditClothesClick()
            }
            // Read once from the view model when the view is created. Nothing below updates this
            // visibility afterwards.
            visibility = viewModel.buttonEditClothesVisibility
        }

        view.findViewById<View>(R.id.buttonGenerateRandomCharacter).apply {
            setOnClickListener {
                viewModel.onGenerateRandomCharacterClick()
            }
        }

        val buttonSave = view.findViewById<Button>(R.id.buttonSaveCharacter).apply {
            // Sets only the starting state. Later changes arrive through
            // isSaveButtonsEnabledStateFlow, collected at the end of onViewCreated, which sets
            // this button and buttonNext together.
            isEnabled = viewModel.isSaveButtonsEnabled

            // Set visibility of this button depending on save type
            visibility = when (viewModel.saveType) {
                SaveType.Save -> View.VISIBLE
                SaveType.Next -> View.GONE
            }

            setOnClickListener {
                // Prevent multiple clicks on save buttons
                this.isEnabled = false
                viewModel.onSaveCharacterClick()
            }
        }
        val buttonNext = view.findViewById<Button>(R.id.buttonNext).apply {
            isEnabled = viewModel.isSaveButtonsEnabled

            // Set visibility of this button depending on save type
            visibility = when (viewModel.saveType) {
                SaveType.Save -> View.GONE
                SaveType.Next -> View.VISIBLE
            }

            setOnClickListener {
                // Prevent multiple clicks on save buttons
                this.isEnabled = false
                viewModel.onNextClick()
            }
        }
        view.findViewById<View>(R.id.buttonCancelSaveCharacter).setOnClickListener {
            viewModel.onCancelSaveCharacterClick()
        }

        // The adapter reports both a category id and an index, but only the index goes to the view
        // model, so indices must match the order of the list passed to setCategories.
        val categoriesAdapter = CharacterConstructorCategoriesAdapter(object : CharacterConstructorCategoriesAdapter.Listener {
            override fun onCategoryClick(categoryId: String, index: Int) {
                viewModel.onCategoryClick(index)
            }
        })
        view.findViewById<RecyclerView>(R.id.recyclerViewCategories).apply {
            adapter = categoriesAdapter
            layoutManager = LinearLayoutManager(this@CharacterConstructorFragment.context, RecyclerView.HORIZONTAL, false)
            // The decoration reads the adapter's itemCount on every layout, so border margins
            // follow the list after each setCategories.
            addItemDecoration(CharacterConstructorCategoriesItemDecoration(requireContext()))
        }

        val pagesAdapter =
            CharacterCategoryPagesAdapter(object : OnTemplateAndColorClickListener {
                override fun onTemplateClick(template: CharacterConstructorViewModel.Template, position: Int) {
                    viewModel.onTemplateClick(template, template.compositeIndex)
                }

                override fun onColorClick(color: CharacterConstructorViewModel.Color, position: Int) {
                    viewModel.onColorClick(color.compositeIndex)
                }
            })
        val viewPagerCategoriesPages = view.findViewById<ViewPager2>(R.id.viewPagerCategoriesPages).apply {
            adapter = pagesAdapter
            // ViewPager2 calls this after user swipes and after the setCurrentItem calls in the
            // events handler, so the view model sees every page change whatever caused it.
            registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    viewModel.onPageSelected(position)
                }
            })
        }

        val viewCharacterFace = view.findViewById<ImageView>(R.id.viewCharacterFace)
        val viewCharacterRoom = view.findViewById<CharacterRoomView>(R.id.viewCharacterRoom)

        // Because collection is collect-latest, a new image emission cancels a Glide load still
        // waiting in await. Only the newest image reaches the views.
        viewModel.characterFaceImageUrlStateFlow.collectLatestWhenResumed(viewLifecycleOwner) { image ->
            // Try to load bitmap if image is specified
            // Otherwise everything should be null (if image is specified we still can get null bitmap if loading failed)
            //
            // If there is no face photo yet everything is expected to be null
            val bitmap = when (image) {
                null -> null
                is CharacterConstructor.CharacterImage.WithBitmap -> image.bitmap
                is CharacterConstructor.CharacterImage.WithUrl -> {
                    try {
                        Glide.with(requireContext())
                            .asBitmap()
                            .override(1280)
                            .load(image.url)
                            .submit()
                            .await()
                    } catch (e: CancellationException) {
                        throw e
                    } catch (t: Throwable) {
                        null
                    }
                }
            }

            // Set appropriate bitmap depending on current section
            when (viewModel.sectionStateFlow.value) {
                CharacterSection.Face -> {
                    viewCharacterFace.setImageBitmap(bitmap)
                    viewCharacterRoom.setCharacterImageBitmap(null)
                }
                CharacterSection.Clothes -> {
                    viewCharacterFace.setImageBitmap(null)
                    viewCharacterRoom.setCharacterImageBitmap(bitmap)
                }
            }
        }
        viewModel.backgroundImageFileSharedFlow.collectLatestWhenResumed(viewLifecycleOwner) { image ->
            bindBackgroundImage(viewCharacterRoom, image)
        }

        val recyclerViewCategoriesTopPadding = view.findViewById<View>(R.id.recyclerViewCategoriesTopPadding)
        viewModel.sectionStateFlow.collectLatestWhenResumed(viewLifecycleOwner) { section ->
            val isFaceSection = section == CharacterSection.Face
            buttonEditFace.isSelected = isFaceSection
            buttonEditClothes.isSelected = !isFaceSection
            recyclerViewCategoriesTopPadding.visibility = if (isFaceSection) View.VISIBLE else View.GONE
            // INVISIBLE keeps the room view's layout space in the Face section, while the top
            // padding uses GONE and gives its space up.
            viewCharacterRoom.visibility = if (isFaceSection) View.INVISIBLE else View.VISIBLE
        }

        // Both adapters get the same list, so category i and pager page i stay the same item.
        // SelectCategory relies on this when it uses one index for both.
        viewModel.categoriesNewStateFlow.collectLatestWhenResumed(viewLifecycleOwner) { categories ->
            categoriesAdapter.setCategories(categories)
            pagesAdapter.setPages(categories)
        }
        viewModel.loadingItemIndexStateFlow.collectLatestWhenResumed(viewLifecycleOwner) { index ->
            pagesAdapter.setLoadingItemIndex(index)
        }
        viewModel.selectedTemplatesStateFlow.collectLatestWhenResumed(viewLifecycleOwner) { templates ->
            pagesAdapter.setSelectedTemplates(templates)
        }
        viewModel.selectedColorsStateFlow.collectLatestWhenResumed(viewLifecycleOwner) { colors ->
            pagesAdapter.setSelectedColors(colors)
        }

        viewModel.eventsFlow.collectLatestWhenResumed(viewLifecycleOwner) { event ->
            when (event) {
                is CharacterConstructorViewModel.Event.SelectCategory -> {
                    categoriesAdapter.setSelectedPosition(event.categoryIndex)
                    // Passing false jumps without animation. This differs from ScrollToPage, which
                    // animates.
                    viewPagerCategoriesPages.setCurrentItem(event.categoryIndex, false)
                }
                // A category tap (and the first page of a section) scrolls the pager; the page
                // change then comes back as `SelectCategory`.
                is CharacterConstructorViewModel.Event.ScrollToPage ->
                    viewPagerCategoriesPages.setCurrentItem(event.pageIndex, true)
                is CharacterConstructorViewModel.Event.Submit ->
                    setFragmentResult(REQUEST_KEY_SUBMIT, bundleOf(RESULT_KEY_FACE to event.face))
                CharacterConstructorViewModel.Event.Cancel ->
                    setFragmentResult(REQUEST_KEY_CANCEL, Bundle())
                CharacterConstructorViewModel.Event.RequestPayment ->
                    setFragmentResult(REQUEST_KEY_REQUEST_PAYMENT, Bundle())
            }
        }

        // These method references call setEnabled on each emission, so undo and redo enablement
        // always mirrors the view model's history state.
        viewModel.isUndoAvailableStateFlow.collectLatestWhenResumed(viewLifecycleOwner, buttonUndo::setEnabled)
        viewModel.isRedoAvailableStateFlow.collectLatestWhenResumed(viewLifecycleOwner, buttonRedo::setEnabled)
        viewModel.isSaveButtonsEnabledStateFlow.collectLatestWhenResumed(viewLifecycleOwner) { isEnabled ->
            buttonNext.isEnabled = isEnabled
            buttonSave.isEnabled = isEnabled
        }
    }

    /**
     * Returns true when the view model handled the press itself. Otherwise the base fragment's
     * handling decides.
     */
    override fun onBackPressed(): Boolean {
        if (viewModel.onBackPressed()) return true

        return super.onBackPressed()
    }

    /**
     * Adds horizontal spacing to the category strip: the outer edge of the first and last item
     * gets the border margin, and every other edge gets the normal margin. With three items the
     * offsets are (border, margin), (margin, margin) and (margin, border). With one item the first
     * branch wins, so its right side gets margin.
     */
    private class CharacterConstructorCategoriesItemDecoration(context: Context) : RecyclerView.ItemDecoration() {

        private val resources = context.resources
        /**
         * getDimensionPixelSize rounds and gives at least one pixel for a nonzero size, while
         * getDimensionPixelOffset below truncates. The two margins can therefore round
         * differently.
         */
        private val marginBorder = resources.getDimensionPixelSize(R.dimen.character_constructor_category_icon_border_margin)
        private val margin = resources.getDimensionPixelOffset(R.dimen.character_constructor_category_icon_margin)

        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            val adapter = parent.adapter ?: return
            // While an item is being removed this can return RecyclerView.NO_POSITION (-1). That
            // falls to the else branch unless the adapter is empty.
            val position = parent.getChildAdapterPosition(view)

            when {
                position == 0 -> outRect.set(marginBorder, 0, margin, 0)
                position == adapter.itemCount - 1 -> outRect.set(margin, 0, marginBorder, 0)
                else -> outRect.set(margin, 0, margin, 0)
            }
        }
    }

    /**
     * Chooses which of the two submit buttons is shown. Save shows buttonSaveCharacter and routes
     * to onSaveCharacterClick, while Next shows buttonNext and routes to onNextClick. The other
     * button is GONE.
     */
    enum class SaveType {
        Save,
        Next
    }
}
