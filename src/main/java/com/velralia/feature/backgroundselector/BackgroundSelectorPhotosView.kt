/*
 * Shows a horizontal strip of background choices: a live back-camera tile or its placeholder
 * first, then gallery photos, or a run of placeholder tiles when there are none, with an action
 * text asking for missing gallery or camera access. The outer view keeps the access flags and
 * listeners and pushes each flag, the image list and the lifecycle owner into the private adapter,
 * which rebuilds its whole item list on every such call. Taps flow back out: photo tiles call
 * Listener with their uri, and both camera tiles go through the adapter's camera listener to
 * whatever OnCameraSelectedListener the outer view holds at tap time. A camera tile of either kind
 * appears only after setLifecycleOwner gets a non-null owner.
 */
package com.velralia.feature.backgroundselector

import android.content.Context
import android.graphics.Rect
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.camera.core.CameraSelector
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.android.material.card.MaterialCardView
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.shape.CornerFamily
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import timber.log.Timber
import java.util.concurrent.CancellationException

class BackgroundSelectorPhotosView(
    context: Context,
    listener: Listener
) : FrameLayout(context) {

    interface Listener {
        fun onBackgroundSelected(uri: Uri, backgroundImageSource: BackgroundImageSource)
    }

    interface OnGalleryAccessRequestListener {
        fun onGalleryAccessRequest()
    }

    interface OnCameraAccessRequestListener {
        fun onCameraAccessRequest()
    }

    interface OnCameraSelectedListener {
        fun onCameraSelected()
    }

    /**
     * Handed to the adapter at construction, before any outer listener can be set. It reads
     * listenerOnCameraSelected on each tap, so a listener set or replaced later still gets the
     * events, and taps made while it is null are dropped.
     */
    private val listenerRecyclerViewAdapterOnCameraSelected = object : OnCameraSelectedListener {
        override fun onCameraSelected() {
            listenerOnCameraSelected?.onCameraSelected()
        }
    }

    private val view = inflate(context, R.layout.view_background_selector_photos, this)

    private val textViewAction = view.findViewById<TextView>(R.id.action)
    private val recyclerViewAdapter = RecyclerViewAdapter(
        listener = listener,
        listenerOnCameraSelected = listenerRecyclerViewAdapterOnCameraSelected
    )
    private val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)

    // Horizontal layout manager whose scrolling can be switched off
    private val recyclerViewLayoutManager = object : LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false) {
        private var isScrollingEnabled = true

        fun setIsScrollingEnabled(isScrollingEnabled: Boolean) {
            this.isScrollingEnabled = isScrollingEnabled
        }

        // Drags are refused whenever the flag is off, and also whenever the base class already
        // refuses them.
        override fun canScrollHorizontally(): Boolean {
            return isScrollingEnabled && super.canScrollHorizontally()
        }
    }

    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    private var listenerOnGalleryAccessRequest: OnGalleryAccessRequestListener? = null
    private var listenerOnCameraAccessRequest: OnCameraAccessRequestListener? = null
    private var listenerOnCameraSelected: OnCameraSelectedListener? = null

    /**
     * Both flags start false, so until the setters run, the action text asks for gallery access.
     */
    private var hasCameraAccess = false
    private var hasPhotosAccess = false

    init {
        // The decoration pads the first item on both sides and every later item only on the right,
        // so the strip starts at the fragment's horizontal margin.
        recyclerView.addItemDecoration(
            ItemDecoration(
                firstLeftOffset = resources.getDimensionPixelSize(R.dimen.fragment_story_backgrounds_horizontal_margin),
                rightOffset = resources.getDimensionPixelSize(R.dimen.view_story_background_photos_item_right_offset)
            )
        )
        recyclerView.layoutManager = recyclerViewLayoutManager
        recyclerView.adapter = recyclerViewAdapter

        // Called here so the text matches the initial false flags before any setter runs.
        refreshActionText()

        // Same priority as refreshActionText. Gallery access is requested first, and only once it
        // is granted does a tap ask for the camera. With both granted, a tap does nothing.
        textViewAction.setOnClickListener {
            if (!hasPhotosAccess) {
                listenerOnGalleryAccessRequest?.onGalleryAccessRequest()
            } else if (!hasCameraAccess) {
                listenerOnCameraAccessRequest?.onCameraAccessRequest()
            }
        }
    }

    /**
     * Updates the outer flag, which drives the action text, and the adapter's copy, which chooses
     * between the live camera tile and its placeholder. Each call rebuilds the adapter list, even
     * if the value is unchanged.
     */
    fun setHasCameraAccess(hasCameraAccess: Boolean) {
        this.hasCameraAccess = hasCameraAccess
        recyclerViewAdapter.setHasCameraAccess(hasCameraAccess)
        refreshActionText()
    }

    fun setHasPhotosAccess(hasPhotosAccess: Boolean) {
        this.hasPhotosAccess = hasPhotosAccess
        recyclerViewAdapter.setHasPhotosAccess(hasPhotosAccess)
        refreshActionText()
    }

    /**
     * Scrolling is adjusted after the adapter has stored the new list, because the check reads the
     * adapter's images.
     */
    fun setImages(images: List<Uri>) {
        recyclerViewAdapter.setImages(images)
        adjustRecyclerViewScrolling()
    }

    fun setLifecycleOwner(lifecycleOwner: LifecycleOwner?) {
        recyclerViewAdapter.setLifecycleOwner(lifecycleOwner)
    }

    fun setOnGalleryAccessRequest(listener: OnGalleryAccessRequestListener) {
        listenerOnGalleryAccessRequest = listener
    }

    fun setOnCameraAccessRequestListener(listener: OnCameraAccessRequestListener) {
        listenerOnCameraAccessRequest = listener
    }

    fun setOnCameraSelectedListener(listener: OnCameraSelectedListener) {
        listenerOnCameraSelected = listener
    }

    /**
     * Example: photos granted and camera denied shows the no-camera string, and both granted
     * clears the text.
     */
    private fun refreshActionText() {
        when {
            !hasPhotosAccess -> textViewAction.setText(R.string.story_bg_no_gallery)
            !hasCameraAccess -> textViewAction.setText(R.string.story_bg_no_camera)
            else -> textViewAction.text = ""
        }
    }

    /**
     * With no images the strip holds only placeholders, so it is scrolled back to the start and
     * locked. Any non-empty list unlocks it again.
     */
    private fun adjustRecyclerViewScrolling() {
        if (recyclerViewAdapter.getHasImages()) {
            recyclerViewLayoutManager.setIsScrollingEnabled(true)
        } else {
            recyclerViewLayoutManager.scrollToPosition(0)
            recyclerViewLayoutManager.setIsScrollingEnabled(false)
        }
    }

    private class RecyclerViewAdapter(
        private val listener: Listener,
        private val listenerOnCameraSelected: OnCameraSelectedListener
    ) : RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder>() {

        /**
         * The ordinals of these constants are the RecyclerView view type ints. getItemViewType
         * returns them and onCreateViewHolder indexes values() with them, so both sides must keep
         * using this same enum.
         */
        enum class ItemViewType {
            CAMERA,
            NO_CAMERA,
            PHOTO,
            NO_PHOTO
        }

        sealed class Item(
            val viewType: ItemViewType
        ) {
            /**
             * Carries the lifecycle owner that the camera preview is bound to.
             */
            data class CameraItem(
                val lifecycleOwner: LifecycleOwner
            ) : Item(ItemViewType.CAMERA)

            class NoCameraItem : Item(ItemViewType.NO_CAMERA)

            class NoPhotoItem : Item(ItemViewType.NO_PHOTO)

            data class PhotoItem(
                val uri: Uri
            ) : Item(ItemViewType.PHOTO)
        }

        private var hasCameraAccess = false
        private var hasPhotosAccess = false
        private var lifecycleOwner: LifecycleOwner? = null
        /**
         * Replaced as a whole by rebuildItemsList from the fields above and never edited in place.
         */
        private var items: List<Item> = listOf()
        private var images = listOf<Uri>()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return when (ItemViewType.values()[viewType]) {
                ItemViewType.CAMERA -> {
                    val viewSize =
                        parent.resources.getDimensionPixelSize(R.dimen.view_story_background_photos_item_size)

                    // The card clips the preview to the same rounded square as the photo tiles.
                    val view = MaterialCardView(parent.context).apply {
                        layoutParams = RecyclerView.LayoutParams(viewSize, viewSize)
                        shapeAppearanceModel = shapeAppearanceModel
                            .toBuilder()
                            .setAllCorners(
                                CornerFamily.ROUNDED,
                                parent.resources.getDimension(R.dimen.view_story_background_photos_item_corner_radius)
                            )
                            .build()
                    }

                    val viewCamera = PreviewView(parent.context).apply {
                        layoutParams = RecyclerView.LayoutParams(viewSize, viewSize)
                    }
                    view.addView(
                        viewCamera,
                        FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT
                        )
                    )
                    return ViewHolder.CameraViewHolder(view, viewCamera, listenerOnCameraSelected)
                }
                // The placeholder ImageView gets no layout params here, so the layout manager's
                // defaults apply to it.
                ItemViewType.NO_CAMERA -> {
                    val view = ImageView(parent.context)
                    return ViewHolder.NoCameraViewHolder(view, listenerOnCameraSelected)
                }
                ItemViewType.PHOTO -> {
                    val viewSize =
                        parent.resources.getDimensionPixelSize(R.dimen.view_story_background_photos_item_size)

                    val view = ShapeableImageView(parent.context).apply {
                        layoutParams = RecyclerView.LayoutParams(viewSize, viewSize)
                        shapeAppearanceModel = shapeAppearanceModel
                            .toBuilder()
                            .setAllCorners(
                                CornerFamily.ROUNDED,
                                parent.resources.getDimension(R.dimen.view_story_background_photos_item_corner_radius)
                            )
                            .build()
                    }
                    return ViewHolder.PhotoViewHolder(view, listener)
                }
                ItemViewType.NO_PHOTO -> {
                    val view = ImageView(parent.context)
                    return ViewHolder.NoPhotoViewHolder(view)
                }
            }
        }

        override fun getItemCount() = items.size

        /**
         * The casts hold because each holder was created for the view type of the item at this
         * position, and RecyclerView reuses a holder only for items of the same view type.
         */
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            when (holder) {
                is ViewHolder.CameraViewHolder -> holder.bind(items[position] as Item.CameraItem)
                is ViewHolder.NoCameraViewHolder -> holder.bind()
                is ViewHolder.PhotoViewHolder -> holder.bind(items[position] as Item.PhotoItem)
                is ViewHolder.NoPhotoViewHolder -> holder.bind()
            }
        }

        /**
         * Stored per item kind rather than per tile, so a change swaps the camera tile between
         * live preview and placeholder on the next bind.
         */
        fun setHasCameraAccess(hasCameraAccess: Boolean) {
            this.hasCameraAccess = hasCameraAccess
            rebuildItemsList()
        }

        fun setImages(images: List<Uri>) {
            this.images = images
            rebuildItemsList()
        }

        /**
         * Example: with an owner set, camera denied and images [a, b], the list becomes [NoCamera,
         * Photo a, Photo b]. With no owner and no images, it becomes 101 NoPhoto items and no
         * camera tile.
         */
        private fun rebuildItemsList() {
            val items = mutableListOf<Item>()

            lifecycleOwner?.let {
                if (hasCameraAccess) {
                    items.add(Item.CameraItem(it))
                } else {
                    items.add(Item.NoCameraItem())
                }
            }

            if (images.isNotEmpty()) {
                items.addAll(images.map { Item.PhotoItem(it) })
            } else {
                // 0..100 is inclusive, so 101 placeholder tiles are added.
                items.addAll((0..100).map { Item.NoPhotoItem() })
            }

            this.items = items
            // A full refresh is sent, so every visible tile, including the camera tile, is rebound
            // after any setter call.
            notifyDataSetChanged()
        }

        fun setLifecycleOwner(lifecycleOwner: LifecycleOwner?) {
            this.lifecycleOwner = lifecycleOwner
            rebuildItemsList()
        }

        override fun getItemViewType(position: Int): Int {
            return items[position].viewType.ordinal
        }

        fun getHasImages(): Boolean {
            return images.isNotEmpty()
        }

        fun setHasPhotosAccess(hasPhotosAccess : Boolean) {
            this.hasPhotosAccess = hasPhotosAccess
            rebuildItemsList()
        }

        sealed class ViewHolder(
            itemView: View
        ) : RecyclerView.ViewHolder(itemView) {

            class PhotoViewHolder(
                private val view: ImageView,
                private val listener: Listener
            ) : ViewHolder(view) {

                /**
                 * Set in bind before the tile can be tapped. The click listener reads it at tap
                 * time, so a recycled holder reports its current uri.
                 */
                private lateinit var item: Item.PhotoItem

                init {
                    view.setOnClickListener {
                        listener.onBackgroundSelected(item.uri, BackgroundImageSource.GALLERY)
                    }
                }

                fun bind(item: Item.PhotoItem) {
                    this.item = item

                    // centerCrop fills the square rounded tile. Glide ties the request to the
                    // view, so a new load replaces the one from this holder's previous item.
                    Glide
                        .with(view)
                        .load(item.uri)
                        .centerCrop()
                        .into(view)
                }
            }

            class NoPhotoViewHolder(
                private val view: ImageView
            ) : ViewHolder(view) {
                fun bind() {
                    view.setImageResource(R.drawable.view_story_background_photos_no_photo)
                }
            }

            class CameraViewHolder(
                view: View,
                private val viewCamera: PreviewView,
                private val listenerOnCameraSelected: OnCameraSelectedListener
            ) : ViewHolder(view) {

                // The preview this holder last bound, unbound again before the next bind.
                private var boundPreview: Preview? = null

                init {
                    viewCamera.setOnClickListener { listenerOnCameraSelected.onCameraSelected() }
                }

                /**
                 * Binding is asynchronous. When the provider future completes, the listener runs
                 * on the main thread, unbinds this holder's earlier preview, and binds the back
                 * camera to the item's lifecycle owner with a new Preview feeding this
                 * PreviewView.
                 */
                fun bind(cameraItem: Item.CameraItem) {
                    // getInstance can throw the java.util.concurrent CancellationException, and
                    // binding is then skipped for this call.
                    val cameraProviderFuture = try {
                        ProcessCameraProvider.getInstance(viewCamera.context)
                    } catch (e: CancellationException) {
                        return
                    }
                    cameraProviderFuture.addListener({
                        try {
                            val cameraProvider = cameraProviderFuture.get()
                            // Without this unbind, each rebind caused by notifyDataSetChanged
                            // would leave another Preview use case bound to the lifecycle.
                            boundPreview?.let { cameraProvider.unbind(it) }
                            boundPreview = null

                            val preview = Preview.Builder().build()
                            val cameraSelector = CameraSelector.Builder()
                                .requireLensFacing(CameraSelector.LENS_FACING_BACK)
                                .build()
                            preview.setSurfaceProvider(viewCamera.surfaceProvider)

                            // The camera stays bound until the owner's lifecycle ends or the next
                            // bind of this holder unbinds the preview.
                            val camera =
                                cameraProvider.bindToLifecycle(cameraItem.lifecycleOwner, cameraSelector, preview)
                            boundPreview = preview
                            // Clears any focus or metering action on the newly bound camera.
                            camera.cameraControl.cancelFocusAndMetering()
                        } catch (e: Throwable) {
                            Timber.e(e)
                        }
                    }, ContextCompat.getMainExecutor(viewCamera.context))
                }
            }

            /**
             * Shown instead of the live preview when camera access is missing. A tap still reports
             * camera selection, so the caller can react, for example by asking for access.
             */
            class NoCameraViewHolder(
                private val view: ImageView,
                private val listenerOnCameraSelected: OnCameraSelectedListener
            ) : ViewHolder(view) {

                init {
                    view.setOnClickListener { listenerOnCameraSelected.onCameraSelected() }
                }

                fun bind() {
                    view.setImageResource(R.drawable.view_story_background_photos_no_camera)
                }
            }
        }
    }

    private class ItemDecoration(
        private val firstLeftOffset: Int,
        private val rightOffset: Int
    ) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            super.getItemOffsets(outRect, view, parent, state)

            // Example: the item at layout position 0 gets (firstLeftOffset, 0, rightOffset, 0),
            // and every other item gets (0, 0, rightOffset, 0).
            val layoutPosition = (view.layoutParams as RecyclerView.LayoutParams).viewLayoutPosition
            if (layoutPosition == 0) {
                outRect.set(firstLeftOffset, 0, rightOffset, 0)
            } else {
                outRect.set(0, 0, rightOffset, 0)
            }
        }
    }
}
