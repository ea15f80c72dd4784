/*
 * Shows the user's faces in a bottom-sheet carousel where the centred face is full size and its
 * neighbours are shrunk, with buttons to add, delete, share, edit and restyle. Taps are forwarded
 * to FacePickerViewModel. It answers through two state flows, one for the face list with its
 * active index and one for progress visibility, and through a one-shot event flow that the
 * fragment turns into view updates, parent callbacks or dismissal. Adding a face and opening the
 * constructor are reported to the parent fragment through onActivityResult with the companion's
 * result codes, and the dialog then closes. Every dismissal ends with selectFace on the view
 * model.
 */
package com.velralia.feature.facepicker

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.SimpleItemAnimator
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.velralia.app.feature.settings.ChangeFaceStyleDialogFragment
import com.velralia.app.widgets.CirclePagerIndicatorView
import com.velralia.core.ProfileStorage
import com.velralia.core.coroutines.collectWhenResumed
import kotlinx.coroutines.flow.collect
import com.velralia.core.data.Face
import com.velralia.core.data.mira
import com.velralia.core.kodein.KodeinViewModelFactory
import com.velralia.core.fragments.MirrorBottomSheetDialogFragment
import com.velralia.core.utils.PackageUtils
import com.velralia.mira.Mira
import com.velralia.mira.MiraDestination
import com.velralia.mira.MiraFaceSharedSource
import com.yarolegovich.discretescrollview.DiscreteScrollView
import com.yarolegovich.discretescrollview.transform.Pivot
import com.yarolegovich.discretescrollview.transform.ScaleTransformer
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.x.closestKodein
import org.kodein.di.generic.instance

class FacePickerDialogV2Fragment : MirrorBottomSheetDialogFragment(), KodeinAware {

    override val kodein by closestKodein()
    private val mira by instance<Mira>()
    private val profileStorage by instance<ProfileStorage>()

    /**
     * Scoped to this fragment by viewModels and built by KodeinViewModelFactory from this
     * fragment's kodein.
     */
    private val viewModel by viewModels<FacePickerViewModel> { KodeinViewModelFactory(kodein) }

    /**
     * Assigned in onViewCreated. Reading any of these lateinit views before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var recyclerViewFaces: DiscreteScrollView
    private lateinit var facesAdapter: FacePickerV2RecyclerViewAdapter
    private lateinit var viewCirclePagerIndicatorView: CirclePagerIndicatorView
    private lateinit var buttonDeleteFace: View

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = inflater.inflate(R.layout.fragment_dialog_facepicker_v2, container, false)

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = (super.onCreateDialog(savedInstanceState) as BottomSheetDialog).apply {
        // Configured on show, when the dialog's view hierarchy holds the sheet container. If the
        // container is not found, the sheet keeps its default behaviour.
        setOnShowListener {
            findViewById<FrameLayout>(R.id.design_bottom_sheet)?.let { bottomSheet ->
                val sheetBehavior = BottomSheetBehavior.from(bottomSheet)
                // Opens fully expanded. With skipCollapsed and isHideable both set, dragging down
                // hides the sheet instead of stopping at the peek height.
                sheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
                sheetBehavior.skipCollapsed = true
                sheetBehavior.isHideable = true
            }
        }
    }

    override fun getTheme(): Int = R.style.CustomBottomSheetDialogTheme

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewCirclePagerIndicatorView = view.findViewById(R.id.facesIndicator)

        view.findViewById<View>(R.id.addFace).setOnClickListener {
            viewModel.addFace()
        }
        buttonDeleteFace = view.findViewById<ImageView>(R.id.deleteFace).apply {
            setOnClickListener {
                viewModel.deleteFace()
            }
        }
        view.findViewById<View>(R.id.buttonShareFace).setOnClickListener {
            // Set before the null check, so the tap is recorded even when there is no active face
            // to log or share.
            profileStorage.hasShareFaceTapped = true
            val activeFace = viewModel.getActiveFace()
            if (activeFace != null) {
                mira.logEventShareFaceButtonTapped(
                    activeFace.id,
                    profileStorage.faceStyle.mira,
                    MiraFaceSharedSource.FACEPICKER
                )
                viewModel.shareFace(
                    activeFace,
                    viewModel.activeFaceIndex,
                    MiraFaceSharedSource.FACEPICKER
                )
            }
        }
        // The button's visibility is decided once, when the view is created.
        view.findViewById<View>(R.id.buttonSetWhatsAppProfileIcon).apply {
            // The WhatsApp profile-picture action is shown only when WhatsApp is installed.
            visibility = if (PackageUtils.isWhatsAppInstalled(requireContext())) View.VISIBLE else View.GONE
            setOnClickListener {
                viewModel.getActiveFace()?.let { face -> viewModel.setWhatsAppProfileIcon(face) }
            }
        }
        view.findViewById<View>(R.id.buttonEditFace).setOnClickListener {
            viewModel.showConstructor()
        }
        view.findViewById<View>(R.id.buttonChangeStyle).setOnClickListener {
            showChangeStyleDialog()
        }

        recyclerViewFaces = view.findViewById<DiscreteScrollView>(R.id.faces).apply {
            // Turning off change animations makes notified item updates, such as a new current
            // position, redraw in place instead of cross-fading.
            val itemAnimator = this.itemAnimator
            if (itemAnimator is SimpleItemAnimator) {
                itemAnimator.supportsChangeAnimations = false
            }

            val smallFaceSize =
                this@FacePickerDialogV2Fragment.resources.getDimensionPixelSize(R.dimen.view_face_picker_item_size_small)
            val bigFaceSize =
                this@FacePickerDialogV2Fragment.resources.getDimensionPixelSize(R.dimen.view_face_picker_item_size_v2)
            // The ratio of the two item sizes sets how far side items shrink. For example, a 60 px
            // small size and a 100 px big size give 0.6, so off-centre faces draw at 60% while the
            // centred face stays at scale 1.
            val minScale = smallFaceSize.toFloat() / bigFaceSize

            setItemTransformer(
                ScaleTransformer.Builder()
                    .setMaxScale(1f)
                    .setMinScale(minScale)
                    .setPivotX(Pivot.X.CENTER)
                    .setPivotY(Pivot.Y.CENTER)
                    .build()
            )
        }
        facesAdapter = FacePickerV2RecyclerViewAdapter().apply {
            listener = object : FacePickerV2RecyclerViewAdapter.Listener {
                override fun onEditIconClicked() {
                    viewModel.showConstructor()
                }

                override fun onFaceClicked() {
                    mira.logEventFacePickerFaceTapped(MiraDestination.APP)
                    viewModel.dismiss()
                }
            }
        }
        recyclerViewFaces.adapter = facesAdapter

        // Posted so the view model hears about the new centred item after the scroll view's
        // current pass, not from inside its callback.
        recyclerViewFaces.addOnItemChangedListener { _, adapterPosition ->
            recyclerViewFaces.post {
                viewModel.onActiveFaceChanged(adapterPosition)
            }
        }

        // Collection runs only while the view is resumed. Each emitted state replaces the whole
        // list and the active index through setFaces.
        viewLifecycleOwner.lifecycleScope.launchWhenResumed {
            viewModel.facesStateStateFlow.collect { facesState ->
                setFaces(facesState.faces, facesState.activeFaceIndex)
            }
        }

        view.findViewById<View>(R.id.progressBar).apply {
            val progressBarVisibleStateFlow = viewModel.isProgressBarVisibleStateFlow
            // Uses the flow's current value rather than the emitted one. The result is the same
            // whenever they match.
            progressBarVisibleStateFlow.collectWhenResumed(viewLifecycleOwner) {
                visibility = if (progressBarVisibleStateFlow.value) View.VISIBLE else View.GONE
            }
        }

        // One-shot events are handled only while resumed. AddFace and ShowConstructor notify the
        // parent and then dismiss, and Dismiss closes the dialog directly.
        viewModel.getEventsFlow().collectWhenResumed(viewLifecycleOwner) { event ->
            when (event) {
                is FacePickerViewModel.Event.AddFace -> {
                    addFace()
                }
                is FacePickerViewModel.Event.DrawCircleIndicator -> {
                    drawCircleIndicator(event.facesCount, event.activeFaceIndex)
                }
                is FacePickerViewModel.Event.ShowConstructor -> {
                    showConstructor()
                }
                is FacePickerViewModel.Event.Dismiss -> {
                    dismiss()
                }
                is FacePickerViewModel.Event.UpdateCurrentPosition -> {
                    updateCurrentPosition(event.newIndex)
                }
            }
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Called after the base dismissal on every close path, including swipe-down, outside taps
        // and the Dismiss event.
        viewModel.selectFace()
    }

    private fun setDeleteButtonVisibility(isVisible: Boolean) {
        buttonDeleteFace.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    fun setFaces(faces: List<Face>, activeFaceIndex: Int) {
        // With FACE_MIN_COUNT at 1, delete is hidden for zero or one face and shown from two faces
        // up, so the last face cannot be deleted here.
        setDeleteButtonVisibility(faces.size > FACE_MIN_COUNT)
        drawCircleIndicator(faces.size, activeFaceIndex)

        facesAdapter.setFaces(faces)

        // Posted so the scroll runs after the adapter has received the new list. An index of -1
        // means no active face: nothing scrolls, but -1 is still passed on as the current
        // position.
        recyclerViewFaces.post {
            if (activeFaceIndex > -1) {
                scrollToFaceWithIndex(activeFaceIndex)
            }

            updateCurrentPosition(activeFaceIndex)
        }
    }

    private fun scrollToFaceWithIndex(activeFaceIndex: Int) {
        recyclerViewFaces.scrollToPosition(activeFaceIndex)
    }

    private fun drawCircleIndicator(
        facesCount: Int,
        activeFaceIndex: Int
    ) {
        viewCirclePagerIndicatorView.drawCircleIndicator(facesCount, activeFaceIndex)
    }

    private fun addFace() {
        // The parent reads RESULT_CODE_ADD_FACE from onActivityResult. If there is no parent
        // fragment, the callback is skipped but the dialog still dismisses.
        parentFragment?.onActivityResult(parentRequestCode, RESULT_CODE_ADD_FACE, null)
        viewModel.dismiss()
    }

    private fun showConstructor() {
        // Same path as addFace, but with RESULT_CODE_CONSTRUCTOR so the parent can open the
        // constructor instead.
        parentFragment?.onActivityResult(parentRequestCode, RESULT_CODE_CONSTRUCTOR, null)
        viewModel.dismiss()
    }

    private fun updateCurrentPosition(newIndex: Int) {
        facesAdapter.setCurrentItemPosition(newIndex)
    }

    private fun showChangeStyleDialog() {
        // Shown on the parent fragment manager, so the style dialog is a sibling of this one
        // rather than its child, and this picker stays open underneath.
        ChangeFaceStyleDialogFragment.newInstance().show(parentFragmentManager, ChangeFaceStyleDialogFragment.TAG)
    }

    companion object {

        /**
         * Result codes sent to the parent's onActivityResult so it can tell opening the
         * constructor apart from adding a face.
         */
        const val RESULT_CODE_CONSTRUCTOR = 1
        const val RESULT_CODE_ADD_FACE = 2

        /**
         * Smallest face count that still shows the delete button hidden. Deletion is offered only
         * above it.
         */
        private const val FACE_MIN_COUNT = 1

        fun newInstance() = FacePickerDialogV2Fragment()
    }

}
