/*
 * Runs the face editor screen: a horizontal carousel of faces and a tabs view for tuning parts,
 * colors and templates of the face in the centre. Taps and scrolls are forwarded to the Moxy
 * presenter, which calls back through the view methods here (setFaces, setConstructorParts,
 * notifyChanges and others). Results go to the parent fragment through onActivityResult with
 * parentRequestCode and one of the result codes. When the parent is
 * EmojiStartupNavigationFragment, the screen switches to its after-camera layout: close and add
 * buttons are hidden, the next button and stickers can be shown, and the background turns white.
 * The nested adapter keeps the face list and applies new lists through DiffUtil.
 */
package com.velralia.app.fragments.main

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.NO_POSITION
import com.velralia.app.R
import com.velralia.app.adapters.SelectableViewAdapter
import com.velralia.app.amplitude.AmplitudeModule
import com.velralia.app.fragments.dialogs.MoreDialogFragment
import com.velralia.app.fragments.emojimaker.navigation.EmojiStartupNavigationFragment
import com.velralia.app.views.MirrorButton
import com.velralia.app.views.constructor.ConstructorTabsView
import com.velralia.app.views.constructor.FaceView
import com.velralia.app.views.main.emojis.StickerView
import com.velralia.core.FaceConstructorStorage
import com.velralia.core.data.Face
import com.velralia.core.data.Sticker
import com.velralia.core.data.Template
import com.velralia.core.data.constructor.ConstructorPart
import com.velralia.core.data.repository.StringRepository
import com.velralia.core.fragments.MirrorFragment
import com.velralia.core.utils.ExceptionUtils
import com.velralia.mira.Mira
import com.yarolegovich.discretescrollview.DiscreteScrollView
import com.yarolegovich.discretescrollview.transform.Pivot
import com.yarolegovich.discretescrollview.transform.ScaleTransformer
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.x.kodein
import org.kodein.di.generic.instance

class FaceConstructorFragment : MirrorFragment(), FaceConstructorMvpView, KodeinAware {

    companion object {
        private const val FEEDBACK_EMAIL = "feedback@app.example"

        /**
         * Sticker views are looked up by the ids stickerView1 to stickerView6 in onCreateView, so
         * this count must match the layout.
         */
        const val UI_STICKER_VIEW_COUNT = 6

        /**
         * Key of the face id in the Intent sent with RESULT_CODE_SUBMIT.
         */
        const val EXTRA_FACE_ID = "face_id"

        const val ARGUMENT_FACE = "face"
        const val ARGUMENT_IS_FRIENDMOJI = "is_friendmoji"
        const val ARGUMENT_SHOULD_DISPLAY_ADD_BUTTON = "should_display_add_button"

        /**
         * Puts only the face and the add-button flag, so isFriendmoji reads false for fragments
         * built here.
         */
        fun newInstance(face: Face, shouldDisplayAddButton: Boolean = false): FaceConstructorFragment {
            val fragment = FaceConstructorFragment()

            val arguments = Bundle()

            arguments.putParcelable(ARGUMENT_FACE, face)
            arguments.putBoolean(ARGUMENT_SHOULD_DISPLAY_ADD_BUTTON, shouldDisplayAddButton)

            fragment.arguments = arguments

            return fragment
        }

        /**
         * Stores no add-button flag, so shouldDisplayAddButton falls back to its lazy default of
         * true.
         */
        fun newInstance(isFriendmoji: Boolean): FaceConstructorFragment {
            val fragment = FaceConstructorFragment()

            val arguments = Bundle()

            arguments.putBoolean(ARGUMENT_IS_FRIENDMOJI, isFriendmoji)

            fragment.arguments = arguments

            return fragment
        }

        /**
         * Result codes passed to the parent's onActivityResult by dismiss, showTakingPhoto and the
         * next button.
         */
        const val RESULT_CODE_DISMISS = 1
        const val RESULT_CODE_TAKING_PHOTO = 2
        const val RESULT_CODE_SUBMIT = 3
    }

    override val kodein: Kodein by kodein()

    private val repositoryString: StringRepository by instance()

    private val amplitude: AmplitudeModule by instance()

    private val mira: Mira by instance()

    @InjectPresenter
    lateinit var presenter: FaceConstructorMvpPresenter
    /**
     * Moxy calls this to build the presenter from the context and arguments; requireArguments
     * throws if the fragment was created without a newInstance factory.
     */
    @ProvidePresenter
    fun providePresenter(): FaceConstructorMvpPresenter = FaceConstructorMvpPresenter(
        requireContext(),
        requireArguments()
    )

    private lateinit var viewUneditableFace: View

    private lateinit var faceScrollView: DiscreteScrollView
    private lateinit var constructorTabsView: ConstructorTabsView
    private lateinit var faceScrollAdapter: FaceScrollViewAdapter
    private var moreDialogFragment: MoreDialogFragment? = null

    private val isFriendmoji: Boolean by lazy {
        requireArguments().getBoolean(ARGUMENT_IS_FRIENDMOJI, false)
    }

    /**
     * The default of true applies only when the argument is absent, as with the friendmoji
     * factory.
     */
    private val shouldDisplayAddButton: Boolean by lazy {
        requireArguments().getBoolean(ARGUMENT_SHOULD_DISPLAY_ADD_BUTTON, true)
    }

    private val colorWhite by lazy { ContextCompat.getColor(requireContext(), android.R.color.white) }
    private val colorGrey by lazy { ContextCompat.getColor(requireContext(), R.color.fragment_face_constructor_background)}

    /**
     * Set in onCreate and read while the view is built, so it must stay fixed for the fragment's
     * lifetime.
     */
    private var isShowAfterCamera = false

    private lateinit var viewLoadingParts: View

    private var stickerViewList = listOf<StickerView>()

    /**
     * Cleared after the first setFaces, so only the first face list scrolls to the active face.
     */
    private var isFirstLaunch = true

    /**
     * Last position reported to the presenter; it filters repeated item-changed callbacks for the
     * same face.
     */
    private var currentFacePosition = NO_POSITION

    /**
     * SupervisorJob keeps one failed launch from cancelling the others; the whole scope is
     * cancelled in onDestroy.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        isShowAfterCamera = parentFragment is EmojiStartupNavigationFragment
    }

    override fun onDestroy() {
        // Cancelling here stops a pending feedback job before it can reach startActivity on a
        // destroyed fragment.
        coroutineScope.cancel()

        super.onDestroy()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = inflater.inflate(R.layout.fragment_constructor, container, false).apply {
        viewLoadingParts = findViewById(R.id.fragment_constructor_loading_parts)

        viewUneditableFace = findViewById(R.id.uneditableFaceTab)

        faceScrollView = findViewById(R.id.fragment_constructor_scroll)

        // Must run before the listeners below, since they read faceScrollAdapter, which is only
        // assigned inside this call.
        initFaceScrollView()

        constructorTabsView = findViewById(R.id.fragment_constructor_face_view_tuning)
        constructorTabsView.setListenerColorChanged(object : ConstructorTabsView.OnColorChangedListener {
            override fun onColorChanged(tabId: String, color: Int) {
                val currentItem = faceScrollView.currentItem
                // With an empty list or a position out of range, nothing is sent to the presenter.
                if (currentItem < 0 || currentItem >= faceScrollAdapter.itemCount) {
                    return
                }

                val id = faceScrollAdapter.getId(faceScrollView.currentItem)

                presenter.selectColor(id, tabId, color)
            }
        })
        constructorTabsView.setListenerTemplateChanged(object : ConstructorTabsView.OnTemplateChangedListener {
            override fun onTemplateChanged(tabId: String, template: Template) {
                val currentItem = faceScrollView.currentItem
                if (currentItem < 0 || currentItem >= faceScrollAdapter.itemCount) {
                    return
                }

                val id = faceScrollAdapter.getId(currentItem)

                presenter.selectTemplate(id, tabId, template)
            }
        })

        findViewById<ImageButton>(R.id.fragment_constructor_face_close).apply {
            visibility = if (isShowAfterCamera) View.GONE else View.VISIBLE

            setOnClickListener {
                presenter.dismiss()
            }
        }

        findViewById<ImageButton>(R.id.fragment_constructor_face_add_photo).apply {
            visibility = if (isShowAfterCamera || !shouldDisplayAddButton) View.GONE else View.VISIBLE

            setOnClickListener {
                presenter.showTakingPhoto()
            }
        }

        findViewById<View>(R.id.divider).apply {
            visibility = if (isShowAfterCamera) View.VISIBLE else View.GONE
        }

        findViewById<FrameLayout>(R.id.buttonContainer).apply {
            visibility = if (isShowAfterCamera) View.VISIBLE else View.GONE
        }

        // Logs the tap before the range check, so taps on an empty carousel are still logged.
        findViewById<MirrorButton>(R.id.nextButton).apply {
            setOnClickListener {
                mira.logEventConstructorNextTapped()

                val currentItem = faceScrollView.currentItem
                if (currentItem < 0 || currentItem >= faceScrollAdapter.itemCount) {
                    return@setOnClickListener
                }

                val face = faceScrollAdapter.getItem(currentItem)

                val data = Intent()
                data.putExtra(EXTRA_FACE_ID, face.id)

                // A fragment without a parent sends no result.
                parentFragment?.onActivityResult(parentRequestCode, RESULT_CODE_SUBMIT, data)
            }
        }

        findViewById<ConstraintLayout>(R.id.layoutContainer).apply {
            setBackgroundColor(if (isShowAfterCamera) colorWhite else colorGrey)
        }

        findViewById<TextView>(R.id.sendFeedback).apply {
            setOnClickListener {
                presenter.onSendFeedbackClicked()
            }
        }

        findViewById<Button>(R.id.accept).apply {
            setOnClickListener {
                presenter.onWantToEditCatFaceClicked()
            }
        }

        // The range 1 until 7 yields ids stickerView1 to stickerView6, resolved by name at
        // runtime.
        stickerViewList = (1 until UI_STICKER_VIEW_COUNT + 1).map {
            findViewById<StickerView>(resources.getIdentifier("stickerView$it", "id", requireContext().packageName)).apply {
                setTranslucent(true)

                // Stickers show only in the after-camera mode and only when the presenter allows
                // them.
                visibility = if (isShowAfterCamera && presenter.shouldDisplayStickers) View.VISIBLE else View.GONE
            }
        }
    }

    /**
     * The adapter shares the presenter's storage so rows can show stored face images; side items
     * are scaled down to 0.6 around their centre.
     */
    private fun initFaceScrollView() {
        faceScrollAdapter = FaceScrollViewAdapter(presenter.faceConstructorStorage, isFriendmoji, isShowAfterCamera)

        faceScrollView.setSlideOnFling(true)
        faceScrollView.adapter = faceScrollAdapter
        faceScrollView.setItemTransformer(
            ScaleTransformer.Builder()
                .setMaxScale(1f)
                .setMinScale(0.6f)
                .setPivotX(Pivot.X.CENTER)
                .setPivotY(Pivot.Y.CENTER)
                .build()
        )

        val weakRecyclerViewEmojis = WeakReference<DiscreteScrollView>(faceScrollView)

        faceScrollView.addOnItemChangedListener(object : DiscreteScrollView.OnItemChangedListener<RecyclerView.ViewHolder?> {
            override fun onCurrentItemChanged(viewHolder: RecyclerView.ViewHolder?, adapterPosition: Int) {
                if (weakRecyclerViewEmojis.get() == null) {
                    return
                }

                // Ignores invalid positions and repeats of the current one; for example, two
                // callbacks for position 2 reach the presenter once.
                if (adapterPosition < 0 || adapterPosition >= faceScrollAdapter.itemCount || adapterPosition == currentFacePosition || adapterPosition == NO_POSITION) {
                    return
                }

                currentFacePosition = adapterPosition
                val face = faceScrollAdapter.getFace(adapterPosition)
                presenter.showConstructorTabForFace(face)
            }

        })

        faceScrollAdapter.listener = object : FaceScrollViewAdapter.Listener {
            override fun onEditIconClicked() {
            }

            // The more menu opens only when there are at least two faces and the tapped face is
            // the one in the centre.
            override fun onMoreClicked(face: Face) {
                if (faceScrollAdapter.getFacesCount() <= 1) {
                    return
                }

                val item = faceScrollAdapter.getItem(faceScrollView.currentItem)

                if (face.id != item.id) {
                    return
                }

                showMoreMenu(face)
            }

            override fun onFaceClicked() {
            }
        }
    }

    /**
     * A null list is treated as empty; resetting the position makes the face now in the centre get
     * reported again after the change.
     */
    override fun setFaces(faces: List<Face>?) {
        currentFacePosition = NO_POSITION
        faceScrollAdapter.setFaces(faces.orEmpty())

        scrollToActiveFace()
    }

    /**
     * Scrolls only on the first call, even when no face is active and nothing is scrolled; the
     * post runs the scroll after the new items are laid out.
     */
    private fun scrollToActiveFace() {
        if (isFirstLaunch) {
            if (faceScrollAdapter.getActiveItemPosition() >= 0) {
                faceScrollView.post {
                    faceScrollView.scrollToPosition(faceScrollAdapter.getActiveItemPosition())
                }
            }

            isFirstLaunch = false
        }
    }

    /**
     * On delete, the chosen face becomes active: the current active face if it differs from the
     * deleted one, otherwise a neighbour. For example, with faces A, B, C, active B and B deleted,
     * C is chosen; with active C and C deleted, B is chosen.
     */
    private fun showMoreMenu(face: Face) {
        val fragment = MoreDialogFragment.newInstance()
        fragment.setOnDeleteItemClickListener {
            val activePosition = faceScrollAdapter.getActiveItemPosition()
            val activeFace = if (activePosition >= 0) faceScrollAdapter.getItem(activePosition) else null
            val newActiveFace = if (activeFace != null && activeFace.id != face.id) activeFace else faceScrollAdapter.getNewActiveFace()

            // With a single face getNewActiveFace returns null, so nothing is deleted.
            if (newActiveFace != null) {
                presenter.deleteFace(face.id, newActiveFace.id)
            }
        }

        fragment.show(requireFragmentManager(), tag)

        // Kept so popupDismiss can close the dialog when the presenter asks.
        moreDialogFragment = fragment
    }

    override fun showUneditableFaceTab(isVisible: Boolean) {
        viewUneditableFace.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    /**
     * Safe to call when no dialog is open; the reference is cleared so the dialog is not kept
     * alive.
     */
    override fun popupDismiss() {
        moreDialogFragment?.dismiss()
        moreDialogFragment = null
    }

    override fun showTakingPhoto() {
        parentFragment?.onActivityResult(parentRequestCode, RESULT_CODE_TAKING_PHOTO, null)
    }

    override fun notifyChanges() {
        faceScrollAdapter.notifyDataSetChanged()
    }

    /**
     * Only the row is rebound; the bitmap itself is read from storage in FaceViewHolder.setFace.
     */
    override fun setTunedAvatarBitmap(faceId: String) {
        faceScrollAdapter.updateFace(faceId)
    }

    override fun setConstructorParts(constructorParts: List<ConstructorPart>) {
        constructorTabsView.setConstructorParts(constructorParts)
    }

    override fun setLoadingColor(tabId: String, color: Int?) {
        constructorTabsView.setLoadingColor(tabId, color)
    }

    override fun setLoadingTemplate(tabId: String, template: Template?) {
        constructorTabsView.setLoadingTemplate(tabId, template)
    }

    /**
     * A null throwable shows no dialog.
     */
    override fun showError(throwable: Throwable?) {
        showErrorDialog(ExceptionUtils.getHumanReadableErrorMessage(requireContext(), throwable ?: return))
    }

    override fun setLoading(isLoading: Boolean) {
        showProgressDialogFragment(isLoading)
    }

    override fun dismiss() {
        parentFragment?.onActivityResult(parentRequestCode, RESULT_CODE_DISMISS, null)
    }

    override fun setLoadingConstructorParts(isLoading: Boolean) {
        viewLoadingParts.visibility = if (isLoading) View.VISIBLE else View.GONE
    }

    /**
     * zip stops at the shorter list: with four stickers only the first four views change and the
     * rest keep their old content; with eight, the last two are dropped.
     */
    override fun setInterfacesStickers(stickerList: List<Sticker>) {
        stickerViewList.zip(stickerList).forEach {
            it.first.setSticker(it.second)
        }
    }

    /**
     * Reads the subject string on the IO dispatcher, builds a mailto intent whose body holds the
     * device id, then switches to the main thread and opens a chooser only if the fragment is
     * still attached.
     */
    override fun sendFeedback() {
        coroutineScope.launch {
            val feedss = repositoryString.getString(R.string.constructor_cat_email_title)

            val emailIntent = Intent(Intent.ACTION_SENDTO).apply {
                data = Uri.parse("mailto:$FEEDBACK_EMAIL")
                putExtra(Intent.EXTRA_EMAIL, arrayOf(FEEDBACK_EMAIL))
                putExtra(Intent.EXTRA_SUBJECT, feedss)
                putExtra(Intent.EXTRA_TEXT, "Device ID: ${amplitude.deviceId()}\n\n\n")
            }

            withContext(Dispatchers.Main) {
                if (isAdded) {
                    startActivity(Intent.createChooser(emailIntent, feedss))
                }
            }
        }
    }

    /**
     * Binds one FaceView per row; a locally stored image is preferred over the remote icon.
     */
    private class FaceViewHolder(
            private val itemViewFace: FaceView,
            private val faceConstructorStorage: FaceConstructorStorage,
            private val listener: FaceScrollViewAdapter.Listener
    ) : RecyclerView.ViewHolder(itemViewFace) {

        init {
            itemViewFace.listener = listener
        }

        fun setFace(face: Face) {
            itemViewFace.setFace(face)

            val faceImage = faceConstructorStorage.getFaceImage(face.id)

            if (faceImage == null) {
                // A fixed query suffix is added to the icon URL before loading.
                itemViewFace.setFaceIconUrl(face.iconUrl + "?nwm=1")
            } else {
                itemViewFace.setFaceImageBitmap(faceImage)
            }
        }

        fun setMoreIconVisibile(isVisible: Boolean) {
            itemViewFace.setMoreIconVisible(isVisible)
        }

        fun setMoreIconEnabled(isEnabled: Boolean) {
            itemViewFace.setMoreIconEnabled(isEnabled)
        }

        fun setIsActive(isActive: Boolean) {
            itemViewFace.setIsActive(isActive)
        }

    }

    /**
     * Holds the face list for the carousel and answers position lookups for the fragment; getItem,
     * getFace and getId throw for positions outside the list.
     */
    private class FaceScrollViewAdapter(
            private val faceConstructorStorage: FaceConstructorStorage,
            private val isFriendmoji: Boolean,
            private val isShowAfterCamera: Boolean
    ) : SelectableViewAdapter<FaceViewHolder>() {

        interface Listener : FaceView.Listener

        /**
         * Must be assigned before the first row is created; each holder takes the listener at
         * creation, so reassigning it later does not reach existing rows.
         */
        lateinit var listener: Listener

        private var faces: List<Face> = emptyList()

        var currentItemPosition: Int = RecyclerView.NO_POSITION

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FaceViewHolder {
            // Rows are square, with a left padding from resources.
            val size = parent.resources.getDimensionPixelSize(R.dimen.fragment_constructor_avatar_size)

            val faceLeftOffset = parent.resources.getDimensionPixelSize(R.dimen.fragment_constructor_avatars_left_offset)

            return FaceViewHolder(
                FaceView(parent.context).apply {
                    layoutParams = ViewGroup.LayoutParams(size, size)
                    setPadding(faceLeftOffset, 0, 0, 0)
                },
                faceConstructorStorage,
                listener
            )
        }

        override fun onBindViewHolder(viewHolder: FaceViewHolder, position: Int) {
            super.onBindViewHolder(viewHolder, position)

            val face = faces[position]

            viewHolder.setFace(face)
            // The more icon is hidden when there is a single face.
            viewHolder.setMoreIconVisibile(itemCount > 1)

            // Active marking is skipped in the after-camera mode.
            if (!isShowAfterCamera) {
                viewHolder.setIsActive(face.isFaceMyself)
            }
        }

        fun getFace(position: Int): Face {
            return faces[position]
        }

        fun getId(position: Int): String {
            return faces[position].id
        }

        override fun getItemCount(): Int = faces.size

        /**
         * The diff is computed against the old list before it is replaced; updates are dispatched
         * after, so rebinds read the new list.
         */
        fun setFaces(faces: List<Face>) {
            val diffUtilCallback = FaceScrollViewAdapterDiffUtilCallback(faceConstructorStorage, this.faces, faces)
            val result = DiffUtil.calculateDiff(diffUtilCallback)

            this.faces = faces

            result.dispatchUpdatesTo(this)
        }

        fun getItem(currentItem: Int) = faces[currentItem]

        fun getFaceIdPosition(faceId: String): Int {
            return faces.indexOfFirst { it.id == faceId }
        }

        /**
         * An id not in the list gives -1, which is dropped, so nothing is notified.
         */
        fun updateFace(faceId: String) {
            faces.map { it.id }.indexOfFirst { it == faceId }.let {
                if (it > NO_POSITION) it else null
            }?.let {
                notifyItemChanged(it)
            }
        }

        /**
         * Friendmoji mode looks for the friend face, otherwise for the user's own face; -1 when
         * none matches.
         */
        fun getActiveItemPosition() : Int {
            return faces.indexOfFirst {
                if (isFriendmoji) {
                    it.isFaceFriend
                }
                else {
                    it.isFaceMyself
                }
            }
        }

        // The face after the active one, or the one before it when the active face is last
        fun getNewActiveFace(): Face? {
            // A single face leaves no other face to make active.
            if (faces.size == 1) {
                return null
            }

            val position = getActiveItemPosition()

            // With three faces: active at 2 gives 1, active at 0 gives 1.
            val newActiveFacePosition = if (position == faces.size - 1) {
                faces.size - 2
            }
            else {
                position + 1
            }

            return faces[newActiveFacePosition]
        }

        fun getFacesCount() = faces.size

    }

    /**
     * Items match by id; contents also compare order and the two flags. The icon URL counts only
     * when no image is stored for the face, since a stored image is shown instead of the icon.
     */
    private class FaceScrollViewAdapterDiffUtilCallback(
            private val faceConstructorStorage: FaceConstructorStorage,
            private val facesOld: List<Face>,
            private val facesNew: List<Face>
    ) : DiffUtil.Callback() {

        override fun getOldListSize(): Int = facesOld.size

        override fun getNewListSize(): Int = facesNew.size

        override fun areItemsTheSame(oldPosition: Int, newPosition: Int): Boolean = facesOld[oldPosition].id == facesNew[newPosition].id

        override fun areContentsTheSame(oldPosition: Int, newPosition: Int): Boolean {
            val faceOld = facesOld[oldPosition]
            val faceNew = facesNew[newPosition]

            val isAttributesSame = faceOld.id == faceNew.id &&
                faceOld.order == faceNew.order &&
                faceOld.isFaceMyself == faceNew.isFaceMyself &&
                faceOld.isFaceFriend == faceNew.isFaceFriend

            return if (faceConstructorStorage.hasFaceImage(faceNew.id)) {
                isAttributesSame
            }
            else {
                isAttributesSame && faceOld.iconUrl == faceNew.iconUrl
            }
        }

    }

}
