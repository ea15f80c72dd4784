/*
 * Shows a bottom sheet in which the user swipes through a carousel of faces and acts on the face
 * currently centred: add, delete, share, edit or set it as the WhatsApp profile icon. Taps are
 * forwarded to FacePickerDialogMvpPresenter or ShareFaceWithFriendMvpPresenter, which drive the
 * view back through methods such as setFaces, addFace and showConstructor. Adding a face and
 * opening the constructor are reported to the parent fragment through onActivityResult, and then
 * the dialog is dismissed through the presenter. Every dismissal ends with presenter.selectFace().
 */
package com.velralia.app.fragments.dialogs

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.SimpleItemAnimator

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.velralia.app.R
import com.velralia.app.adapters.FacePickerRecyclerViewAdapter
import com.velralia.app.fragments.main.ShareFaceWithFriendMvpPresenter
import com.velralia.app.fragments.main.ShareFaceWithFriendMvpView
import com.velralia.app.views.main.emojis.CirclePagerIndicatorView
import com.velralia.core.ProfileStorage
import com.velralia.core.data.Face
import com.velralia.core.data.mira
import com.velralia.core.fragments.dialogs.AlertDialogFragment
import com.velralia.core.fragments.dialogs.ProgressDialogFragment
import com.velralia.core.moxy.MirrorMvpBottomSheetDialogFragment
import com.velralia.core.utils.PackageUtils
import com.velralia.mira.Mira
import com.velralia.mira.MiraDestination
import com.velralia.mira.MiraFaceSharedSource
import com.yarolegovich.discretescrollview.DiscreteScrollView
import com.yarolegovich.discretescrollview.transform.Pivot
import com.yarolegovich.discretescrollview.transform.ScaleTransformer

import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter

import org.kodein.di.KodeinAware
import org.kodein.di.android.x.kodein
import org.kodein.di.generic.instance

class FacePickerDialogFragment : MirrorMvpBottomSheetDialogFragment(),
        FacePickerDialogMvpView,
        ShareFaceWithFriendMvpView,
        KodeinAware {

    companion object {

        val TAG = FacePickerDialogFragment::class.java.simpleName

        private val FACE_MIN_COUNT = 1

        /**
         * The parent fragment receives these as the resultCode of onActivityResult, together with
         * parentRequestCode, and uses them to tell the two actions apart.
         */
        const val RESULT_CODE_CONSTRUCTOR = 1
        const val RESULT_CODE_ADD_FACE = 2

        fun newInstance(): FacePickerDialogFragment {
            return FacePickerDialogFragment()
        }
    }

    override val kodein by kodein()

    private val profileStorage: ProfileStorage by instance()
    private val mira: Mira by instance()

    /**
     * Assigned by FacePickerDialogFragment$$PresentersBinder with the instance made by
     * providePresenter, so it must not be touched before Moxy has bound it.
     */
    @InjectPresenter
    lateinit var presenter: FacePickerDialogMvpPresenter

    @InjectPresenter
    lateinit var shareFacePresenter: ShareFaceWithFriendMvpPresenter

    @ProvidePresenter
    fun providePresenter(): FacePickerDialogMvpPresenter {
        // requireContext throws if the fragment is not attached, so Moxy must create the presenter
        // only while it is attached.
        return FacePickerDialogMvpPresenter(requireContext())
    }

    @ProvidePresenter
    fun provideShareFacePresenter(): ShareFaceWithFriendMvpPresenter {
        return ShareFaceWithFriendMvpPresenter(requireContext())
    }

    private lateinit var viewCirclePagerIndicatorView: CirclePagerIndicatorView
    private lateinit var recyclerViewFaces: DiscreteScrollView
    private lateinit var viewDeleteFaceImage: ImageView


    private lateinit var facesAdapter: FacePickerRecyclerViewAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_dialog_facepicker, container, false)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        // The sheet is configured only once the dialog is shown. Because skipCollapsed is true,
        // dragging the sheet down hides it instead of stopping at the peek height.
        dialog.setOnShowListener {
            dialog.findViewById<FrameLayout>(R.id.design_bottom_sheet)?.let {
                BottomSheetBehavior.from(it).apply {
                    state = BottomSheetBehavior.STATE_EXPANDED
                    skipCollapsed = true
                    isHideable = true
                }
            }
        }
        return dialog
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewCirclePagerIndicatorView = view.findViewById(R.id.view_facepicker_circle_pager_indicator)
        view.findViewById<ImageView>(R.id.view_facepicker_add_face).setOnClickListener {
            presenter.addFace()
        }
        viewDeleteFaceImage = view.findViewById<ImageView>(R.id.view_facepicker_delete_face).apply {
            setOnClickListener {
                presenter.deleteFace()
            }
        }
        // The flag is set before the active face is checked, so it becomes true even when there is
        // no face and nothing is shared.
        view.findViewById<LinearLayout>(R.id.view_facepicker_share_btn).setOnClickListener {
            profileStorage.hasShareFaceTapped = true
            presenter.getActiveFace()?.let { activeFace ->
                mira.logEventShareFaceButtonTapped(activeFace.id, profileStorage.faceStyle.mira, MiraFaceSharedSource.FACEPICKER)
                shareFacePresenter.shareFace(this, activeFace, presenter.getActiveFaceIndex(), MiraFaceSharedSource.FACEPICKER)
            }
        }

        view.findViewById<LinearLayout>(R.id.buttonSetWhatsAppProfileIcon).apply {
            // The button is hidden when WhatsApp is missing, but its click listener is still
            // attached.
            visibility = if (PackageUtils.isWhatsAppInstalled(requireContext())) {
                View.VISIBLE
            } else {
                View.GONE
            }

            setOnClickListener {
                presenter.getActiveFace()?.let { face ->
                    shareFacePresenter.setWhatsAppProfileIcon(face)
                }
            }
        }


        recyclerViewFaces = view.findViewById(R.id.view_facepicker_recycler_view_faces)
        // With change animations off, an item that the adapter re-binds, for example after
        // setCurrentItemPosition, is redrawn in place rather than cross-faded.
        val animator = recyclerViewFaces.itemAnimator
        if (animator is SimpleItemAnimator) {
            animator.supportsChangeAnimations = false
        }
        // The centred face is drawn at full size, and faces shrink towards 0.6 of that size as
        // they move away, each scaling about its own centre.
        recyclerViewFaces.setItemTransformer(
                ScaleTransformer.Builder()
                        .setMaxScale(1f)
                        .setMinScale(0.6f)
                        .setPivotX(Pivot.X.CENTER)
                        .setPivotY(Pivot.Y.CENTER)
                        .build()
        )
        facesAdapter = FacePickerRecyclerViewAdapter().also {
            recyclerViewFaces.adapter = it
        }
        facesAdapter.listener = object : FacePickerRecyclerViewAdapter.Listener {
            override fun onFaceClicked() {
                mira.logEventFacePickerFaceTapped(MiraDestination.APP)
                presenter.dismiss()
            }

            override fun onMoreClicked(face: Face) {

            }

            override fun onEditIconClicked() {
                presenter.showConstructor()
            }
        }
        // The presenter is told about the new position on a later main-thread pass, not from
        // inside the scroll view's callback.
        recyclerViewFaces.addOnItemChangedListener { _, adapterPosition ->
            val positionInDataSet = adapterPosition

            recyclerViewFaces.post { presenter.onActiveFaceChanged(positionInDataSet) }
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

        // This runs on every kind of dismissal: a swipe down, a face tap, or the
        // presenter.dismiss() calls made after addFace and showConstructor.
        presenter.selectFace()
    }

    private fun setDeleteButtonVisibility(isVisibility: Boolean) {
        viewDeleteFaceImage.visibility = if (isVisibility) View.VISIBLE else View.GONE
    }

    override fun setFaces(faces: List<Face>, activeFaceIndex: Int) {
        // The delete button is hidden when there are zero or one faces, so the user can never
        // delete the last face.
        setDeleteButtonVisibility(faces.size > 1)

        drawCircleIndicator(faces.size, activeFaceIndex)

        facesAdapter.setFaces(faces)

        // Posting runs the scroll after the new adapter data has been applied. An index of -1
        // skips the scroll, but -1 is still passed to updateCurrentPosition.
        recyclerViewFaces.post {
            if (activeFaceIndex > -1) {
                scrollToFaceWithIndex(activeFaceIndex)
            }
            updateCurrentPosition(activeFaceIndex)
        }
    }

    override fun scrollToFaceWithIndex(activeFaceIndex: Int) {
        recyclerViewFaces.scrollToPosition(activeFaceIndex)
    }

    override fun drawCircleIndicator(facesCount: Int, activeFaceIndex: Int) {
        viewCirclePagerIndicatorView.drawCircleIndicator(facesCount, activeFaceIndex)
    }

    override fun addFace() {
        val targetFragment = parentFragment
        // If there is no parent fragment, nothing is reported, yet the dialog is still dismissed.
        targetFragment?.onActivityResult(parentRequestCode, RESULT_CODE_ADD_FACE, null)

        presenter.dismiss()
    }

    override fun showConstructor() {
        val targetFragment = parentFragment
        targetFragment?.onActivityResult(parentRequestCode, RESULT_CODE_CONSTRUCTOR, null)
        presenter.dismiss()
    }

    override fun showProgress(isVisibility: Boolean) {
        setLoading(isVisibility)
    }

    override fun showError(error: String) {
        // The alert goes into the fragment manager that holds this dialog, not into a child
        // manager.
        AlertDialogFragment.createWithErrorMessage(error).show(requireFragmentManager(), AlertDialogFragment.TAG)
    }

    /**
     * Showing and hiding use the same fragment manager, so the dismiss finds the progress dialog
     * that the Builder showed.
     */
    override fun setLoading(isLoading: Boolean) {
        val fm = requireFragmentManager()
        if (isLoading) {
            ProgressDialogFragment.Builder(fm)
                    .setMessage(R.string.loading)
                    .show()

        } else {
            ProgressDialogFragment.dismiss(fm)
        }
    }

    override fun updateCurrentPosition(newIndex: Int) {
        facesAdapter.setCurrentItemPosition(newIndex)
    }
}
