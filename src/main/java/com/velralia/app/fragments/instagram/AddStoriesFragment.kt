/*
 * Runs a screen for starting a story: a live camera preview, a shutter, a gallery picker, a
 * camera-facing toggle and a horizontal strip of background colour choices. Button clicks go to
 * the presenter, which calls back into the view methods here. Those methods drive the CameraView,
 * launch the gallery chooser or report to the parent fragment. The parent receives each outcome
 * through its onActivityResult, with parentRequestCode and one of the RESULT_CODE constants, and
 * with any chosen image or colours packed as intent extras. The camera is started in onStart and
 * stopped in onStop, so the preview is open only while the fragment is started.
 */
package com.velralia.app.fragments.instagram

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velralia.app.R
import com.velralia.app.adapters.SelectableViewAdapter
import com.velralia.app.data.repositories.StoriesBackgroundColorsRepository
import com.velralia.app.views.camera.CameraView
import com.velralia.app.views.instagram.StoriesColorView
import com.velralia.app.views.startup.emojicreation.TakePhotoButton
import com.velralia.core.fragments.MirrorFragment
import com.velralia.mira.Mira
import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.x.kodein
import org.kodein.di.generic.instance
import timber.log.Timber

class AddStoriesFragment : MirrorFragment(), AddStoriesMvpView, KodeinAware {

    companion object {
        const val REQUEST_CODE_PICK_IMAGE = 1
        /**
         * Result codes are offset from Activity.RESULT_FIRST_USER so they cannot collide with
         * RESULT_OK or RESULT_CANCELED in the parent's onActivityResult.
         */
        const val RESULT_CODE_DISMISS = Activity.RESULT_FIRST_USER + 1
        const val RESULT_CODE_REQUEST_CAMERA_PERMISSIONS = Activity.RESULT_FIRST_USER + 2
        const val RESULT_CODE_REQUEST_ADD_STICKER = Activity.RESULT_FIRST_USER + 3

        const val EXTRA_IMAGE = "image"
        const val EXTRA_COLOR = "color"
    }

    override val kodein: Kodein by kodein()
    private val mira: Mira by instance()

    @InjectPresenter
    lateinit var presenter: AddStoriesMvpPresenter


    @ProvidePresenter
    fun providePresenter(): AddStoriesMvpPresenter {
        // requireContext throws if the fragment is not attached, so Moxy must ask for the
        // presenter only after attachment.
        return AddStoriesMvpPresenter(requireContext())
    }


    private lateinit var viewCamera: CameraView
    private lateinit var imageButtonTakePhoto: TakePhotoButton
    private lateinit var imageButtonCancel: ImageButton
    private lateinit var buttonTakePhotoFromGallery: ImageButton
    private lateinit var buttonChangeCameraFacing: ImageButton
    private lateinit var recyclerViewColors: RecyclerView
    private val recyclerViewAdapter = ColorsRecyclerViewAdapter()


    /* Fragment */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_add_stories, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewCamera = view.findViewById(R.id.fragment_take_photo_view_camera)
        imageButtonTakePhoto = view.findViewById(R.id.fragment_add_stories_button_take_photo)
        imageButtonCancel = view.findViewById(R.id.fragment_add_stories_cancel_btn)
        buttonTakePhotoFromGallery = view.findViewById(R.id.fragment_add_stories_gallery)
        buttonChangeCameraFacing = view.findViewById(R.id.fragment_add_stories_camera_facing)
        recyclerViewColors =
            view.findViewById(R.id.fragment_add_stories_recycler_view_colors)

        imageButtonTakePhoto.setOnClickListener {
            presenter.takePhoto()
        }

        imageButtonCancel.setOnClickListener {
            mira.logEventAddStoryClosed()
            // Closing is reported upward with null data; if there is no parent fragment, the click
            // only logs the event.
            parentFragment?.onActivityResult(parentRequestCode, RESULT_CODE_DISMISS, null)
        }

        buttonTakePhotoFromGallery.setOnClickListener {
            presenter.takePhotoFromGallery()
        }

        buttonChangeCameraFacing.setOnClickListener {
            presenter.changeCameraFacing()
        }

        recyclerViewColors.layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        recyclerViewColors.addItemDecoration(ColorViewItemDecoration(requireContext()))
        recyclerViewColors.adapter = recyclerViewAdapter

        // The presenter is expected to answer through the view's setColors below, which loads the
        // repository map into the adapter.
        presenter.setColors()

        recyclerViewAdapter.setOnItemClickListener { position, _ ->
            if (position < recyclerViewAdapter.itemCount) {
                val selectedColor = recyclerViewAdapter.getItem(position)
                // The first colour resource of the chosen entry is resolved to an ARGB int and
                // written as hex, e.g. opaque red 0xFFFF0000 becomes "#ffff0000". The call throws
                // if that entry's list is empty.
                val selectedColorCode = "#" + Integer.toHexString(
                    ContextCompat.getColor(
                        requireContext(),
                        selectedColor[0]
                    )
                )
                mira.logEventAddStoryBackgroundColorSelected(selectedColorCode)
                presenter.showStickersWithColor(selectedColor)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only a successful gallery pick carrying data is handled; any other request or result
        // code is ignored.
        if (requestCode == REQUEST_CODE_PICK_IMAGE && resultCode == Activity.RESULT_OK && data != null) {
            presenter.uploadPhotoFromGallery(data)
        }
    }

    override fun onResume() {
        super.onResume()
        presenter.onResume()
    }

    override fun onStart() {
        super.onStart()
        presenter.startCamera()
    }

    override fun onStop() {
        // The camera is stopped before the superclass handling, pairing with startCamera in
        // onStart.
        viewCamera.stopCamera()
        super.onStop()
    }

    /* MvpView */
    override fun setColors() {
        recyclerViewAdapter.setColorList(StoriesBackgroundColorsRepository.COLORS_IDS)
    }

    override fun startCamera() {
        try {
            viewCamera.startCamera(presenter.cameraFacing)
        } catch (ex: Exception) {
            Timber.e(ex)
            viewCamera.stopCamera()
        }
    }

    override fun setCameraFacing(cameraFacing: Int) {
        try {
            viewCamera.setCameraFacing(cameraFacing)
        } catch (ex: Exception) {
            // Errors from switching facing go back to the presenter, which decides what to show.
            presenter.showError(ex)
        }
    }

    override fun showError(errorMessage: String) {
        showErrorDialog(errorMessage)
    }

    override fun takePhoto() {
        viewCamera.takePhoto(object : CameraView.TakePhotoListener {
            override fun onBitmapReceived(bm: Bitmap) {
                // The captured bitmap and any capture error both go back to the presenter, not to
                // the parent.
                presenter.showStickersWithImage(bm)
            }

            override fun onError(e: Throwable) {
                presenter.onTakePhotoError(e)
            }
        })
    }

    override fun takePhotoFromGallery() {
        val intent = Intent()
        intent.type = "image/*"
        intent.action = Intent.ACTION_GET_CONTENT
        // The chooser lets the user pick from any app offering images; the result returns through
        // onActivityResult with REQUEST_CODE_PICK_IMAGE.
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), REQUEST_CODE_PICK_IMAGE)
    }

    override fun requestCameraPermissions() {
        // Permission handling is left to the parent fragment, which receives only the result code.
        parentFragment?.onActivityResult(parentRequestCode, RESULT_CODE_REQUEST_CAMERA_PERMISSIONS, null)
    }

    override fun showStickers(imageUri: Uri?, colorList: ArrayList<Int>?) {
        val intent = Intent()
        // Each extra is added only when present, so the parent may get an image, a colour list,
        // both or neither.
        imageUri?.let {
            intent.putExtra(EXTRA_IMAGE, it)
        }
        colorList?.let {
            intent.putExtra(EXTRA_COLOR, it)
        }
        parentFragment?.onActivityResult(parentRequestCode, RESULT_CODE_REQUEST_ADD_STICKER, intent)
    }

    override fun showProgress(value: Boolean) {
        imageButtonTakePhoto.setUploading(value)
    }

    /* Data */
    private class ColorsRecyclerViewAdapter :
        SelectableViewAdapter<ColorViewHolder>() {

        /**
         * Keys are background resources shown in the strip, and values are the colour resource
         * lists handed out on selection. Insertion order fixes each adapter position.
         */
        private var colorList: LinkedHashMap<Int, List<Int>> = linkedMapOf<Int, List<Int>>()

        private val colorsDrawableList = arrayListOf<Int>()
        private val colorsColorsList = arrayListOf<List<Int>>()

        private var clickListener: ((position: Int, view: View) -> Unit)? = null

        fun setOnItemClickListener(clickListener: (position: Int, view: View) -> Unit) {
            this.clickListener = clickListener
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): ColorViewHolder {
            val size = parent.resources.getDimensionPixelSize(R.dimen.fragment_add_stories_color_view_size)

            val itemView = StoriesColorView(parent.context).apply {
                layoutParams = RecyclerView.LayoutParams(size, size)
            }

            return ColorViewHolder(itemView)
        }

        override fun onBindViewHolder(holder: ColorViewHolder, position: Int) {
            super.onBindViewHolder(holder, position)

            // The key at this position (in insertion order) becomes the item's background; the
            // list is rebuilt on every bind.
            holder.setColor(colorList.keys.toList()[position])

            holder.itemViewColor.setOnClickListener {
                // The position is captured when bound and can be out of date later, which is why
                // the click handler checks it against itemCount.
                clickListener?.invoke(position, holder.itemViewColor)
            }
        }

        override fun getItemCount(): Int {
            return colorList.size
        }

        fun setColorList(colorList: LinkedHashMap<Int, List<Int>>) {
            // Keeps the given map itself rather than a copy, then rebinds every item through
            // notifyDataSetChanged.
            this.colorList = colorList
            colorsDrawableList.clear()
            colorsColorsList.clear()
            colorsDrawableList.addAll(colorList.keys.toList())
            colorsColorsList.addAll(colorList.values.toList())
            notifyDataSetChanged()
        }

        fun getItem(selectedPosition: Int): ArrayList<Int> {
            val selectedItem = arrayListOf<Int>()
            // Returns a fresh ArrayList copy of the value at that position and throws
            // IndexOutOfBoundsException for positions at or beyond the map size.
            selectedItem.addAll(colorList.values.toList()[selectedPosition])
            return selectedItem
        }
    }

    private class ColorViewHolder(internal val itemViewColor: StoriesColorView) :
        RecyclerView.ViewHolder(itemViewColor) {

        internal fun setColor(colorResId: Int) {
            itemViewColor.setBackground(colorResId)
        }
    }

    class ColorViewItemDecoration(context: Context) :
        RecyclerView.ItemDecoration() {

        /**
         * The spacing is read once when the decoration is created.
         */
        private val hPadding =
            context.resources.getDimensionPixelSize(R.dimen.fragment_add_stories_color_view_padding_between_items)

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            // Every item gets hPadding on both sides, so neighbours end up two paddings apart,
            // e.g. 8 px gives 16 px between items and 8 px at each end.
            outRect.set(hPadding, 0, hPadding, 0)
        }
    }
}
