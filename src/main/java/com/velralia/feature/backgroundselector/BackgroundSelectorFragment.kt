/*
 * Shows a two-column grid for picking a story background and reports the choice to the parent
 * fragment through fragment results. The grid has a full-width photos row for gallery images and
 * the camera, then, when remote templates exist, a header and the templates. `onViewCreated` feeds
 * the view model's flows into the adapter, and each adapter setter rebuilds the item list and
 * dispatches a DiffUtil result. A selection posts a Background result holding a uri and a source
 * type. A locked template posts an empty Purchase result instead. A camera photo goes through
 * `takePhoto`, `startActivityForResult` and then `onActivityResult`, which posts the uri the view
 * model cached.
 */
package com.velralia.feature.backgroundselector

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velralia.app.widgets.ImagePreviewView
import com.velralia.core.ErrorDialogManager
import com.velralia.core.coroutines.collectWhenResumed
import com.velralia.core.data.RemoteBackground
import com.velralia.core.fragments.MirrorFragment
import com.velralia.core.monetization.MonetizationIcon
import com.velralia.mira.Mira
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.kodein.di.KodeinAware
import org.kodein.di.android.x.closestKodein
import org.kodein.di.generic.instance

internal class BackgroundSelectorFragment : MirrorFragment(), KodeinAware {

    /**
     * Request keys the parent listens on; each value is the same string as the matching REQUEST_
     * constant in the companion, so either name reaches the same listener.
     */
    enum class RequestKey(val value: String) {
        Background("com.velralia.feature.backgroundselector.StoryBackgroundsFragment.BACKGROUND"),
        Purchase("com.velralia.feature.backgroundselector.StoryBackgroundsFragment.PURCHASE")
    }

    /**
     * Bundle keys for the Background result; the values equal RESULT_BACKGROUND_URI and
     * RESULT_BACKGROUND_TYPE, which `setBackgroundFragmentResult` uses when it builds the bundle.
     */
    enum class BackgroundResultKey(val value: String) {
        Uri("uri"),
        Type("type")
    }

    companion object {

        /**
         * `bundleOf` stores the type under this key as a Serializable, and the view model factory
         * reads it back with `getSerializable` and casts it to BackgroundType.
         */
        const val ARGUMENT_BACKGROUND_TYPE = "background_type"
        /**
         * Tags the camera capture launched by `takePhoto`; `onActivityResult` ignores results with
         * any other code.
         */
        private const val REQUEST_TAKE_PHOTO = 1
        /**
         * Span count of the grid; the span lookup gives full-width rows a hard-coded 2, so it only
         * matches while this stays 2.
         */
        const val COLUMNS_COUNT = 2
        const val REQUEST_BACKGROUND = "com.velralia.feature.backgroundselector.StoryBackgroundsFragment.BACKGROUND"
        const val REQUEST_PURCHASE = "com.velralia.feature.backgroundselector.StoryBackgroundsFragment.PURCHASE"
        const val RESULT_BACKGROUND_URI = "uri"
        const val RESULT_BACKGROUND_TYPE = "type"

        fun newInstance(backgroundType: BackgroundType): BackgroundSelectorFragment {
            return BackgroundSelectorFragment().apply {
                arguments = bundleOf(ARGUMENT_BACKGROUND_TYPE to backgroundType)
            }
        }
    }

    /**
     * Nearest Kodein container; `mira` and `managerErrorDialog` are resolved from it by
     * `instance()` delegates.
     */
    override val kodein by closestKodein()

    private val mira by instance<Mira>()
    private val managerErrorDialog by instance<ErrorDialogManager>()

    /**
     * The factory lambda runs on first access of `viewModel`; `requireArguments()` throws if the
     * fragment was created without the bundle that `newInstance` sets.
     */
    private val viewModel by viewModels<BackgroundSelectorViewModel> {
        val backgroundType = requireArguments().getSerializable(ARGUMENT_BACKGROUND_TYPE) as BackgroundType
        BackgroundSelectorViewModel.Factory(
            kodein,
            BackgroundSelectorViewModel.Arguments(backgroundType)
        )
    }

    /**
     * Shared by the photos row and the template cells, so a gallery pick and a template tap both
     * end in the same Background result.
     */
    private val listenerOnBackgroundSelected = object : RecyclerViewAdapter.OnBackgroundSelectedListener {

        override fun onBackgroundSelected(uri: Uri, backgroundImageSource: BackgroundImageSource) {
            setBackgroundFragmentResult(uri, backgroundImageSource)
        }

    }

    /**
     * Only forwards to the view model; the adapter reads the access flags again in `onResume`.
     */
    private val listenerOnGalleryAccessRequest = object : BackgroundSelectorPhotosView.OnGalleryAccessRequestListener {

        override fun onGalleryAccessRequest() {
            viewModel.requestAccessToGallery()
        }

    }

    private val listenerOnCameraAccessRequest = object : BackgroundSelectorPhotosView.OnCameraAccessRequestListener {

        override fun onCameraAccessRequest() {
            viewModel.requestAccessToCamera()
        }

    }

    private val listenerOnCameraSelected = object : BackgroundSelectorPhotosView.OnCameraSelectedListener {

        override fun onCameraSelected() {
            takePhoto()
        }

    }

    /**
     * Posts an empty bundle; the parent decides what purchase flow follows.
     */
    private val listenerOnPurchaseRequested = object : RecyclerViewAdapter.OnPurchaseRequestedListener {

        override fun onPurchaseRequestedListener() {
            setFragmentResult(RequestKey.Purchase.value, bundleOf())
        }

    }

    /**
     * Lazy, so one adapter lives as long as the fragment instance and is reattached when the view
     * is recreated; `setLifecycleOwner` swaps in the new view lifecycle each time.
     */
    private val recyclerViewAdapter by lazy {
        RecyclerViewAdapter(
            mira,
            listenerOnBackgroundSelected,
            listenerOnGalleryAccessRequest,
            listenerOnCameraAccessRequest,
            listenerOnCameraSelected,
            listenerOnPurchaseRequested
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(
            R.layout.fragment_background_selector,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Photos and header rows span both columns and each background takes one. For example,
        // items [Photos, Header, B0, B1, B2] lay out as rows Photos, Header, B0|B1, then B2.
        val layoutManager = GridLayoutManager(context, COLUMNS_COUNT, RecyclerView.VERTICAL, false).apply {

            val lookup = object : GridLayoutManager.SpanSizeLookup() {

                override fun getSpanSize(position: Int): Int {
                    return when (recyclerViewAdapter.getItemViewTypeEnum(position)) {
                        RecyclerViewAdapter.ItemViewType.PHOTOS,
                        RecyclerViewAdapter.ItemViewType.HEADER -> 2
                        RecyclerViewAdapter.ItemViewType.BACKGROUND -> 1
                    }
                }

            }

            spanSizeLookup = lookup

        }

        view.findViewById<RecyclerView>(R.id.recyclerView).apply {

            // Margins come from dimens and are applied only to background cells, by
            // `RemoteBackgroundItemDecoration`.
            val itemDecoration = RemoteBackgroundItemDecoration(
                resources.getDimensionPixelSize(R.dimen.fragment_story_backgrounds_background_outer_horizontal_margin),
                resources.getDimensionPixelSize(R.dimen.fragment_story_backgrounds_background_inner_horizontal_margin),
                resources.getDimensionPixelSize(R.dimen.fragment_story_backgrounds_background_inner_vertical_margin)
            )

            addItemDecoration(itemDecoration)
            // With no item animator, the updates DiffUtil dispatches on every rebuild appear
            // without animation.
            itemAnimator = null
            this.layoutManager = layoutManager
            adapter = recyclerViewAdapter

        }

        // Each emission calls an adapter setter that stores the value and rebuilds the item list,
        // so the flows can arrive in any order.
        viewModel.remoteBackgroundsFlow.collectWhenResumed(viewLifecycleOwner, recyclerViewAdapter::setRemoteBackgrounds)
        viewModel.galleryImagesFlow.collectWhenResumed(viewLifecycleOwner, recyclerViewAdapter::setGalleryImages)
        viewModel.hasPremiumFlow.collectWhenResumed(viewLifecycleOwner, recyclerViewAdapter::setHasPremium)
        viewModel.monetizationIconFlow.collectWhenResumed(viewLifecycleOwner, recyclerViewAdapter::setMonetizationIcon)

        // Triggers another rebuild so the photos item carries the current view lifecycle owner
        // into `BackgroundSelectorPhotosView`.
        recyclerViewAdapter.setLifecycleOwner(viewLifecycleOwner)
    }

    override fun onResume() {
        super.onResume()
        // Access flags are pulled from the view model on each resume, so permission changes made
        // while the fragment was paused show up in the photos row.
        recyclerViewAdapter.setCameraAndPhotosAccess(viewModel.hasCameraAccess, viewModel.hasPhotosAccess)
        viewModel.refreshGalleryImages()
    }

    /**
     * The capture intent carried EXTRA_OUTPUT, so the photo is written to the generated uri and
     * `data` is not read. A cancelled capture, or a null cached uri, posts nothing.
     */
    @Deprecated("Deprecated by Android")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == REQUEST_TAKE_PHOTO && resultCode == Activity.RESULT_OK) {
            mira.logEventAddStoryCameraPhotoTaken()

            viewModel.getCachedPhotoUri()?.let {
                setBackgroundFragmentResult(it, BackgroundImageSource.CAMERA)
            }
        }
    }

    /**
     * The Uri goes into the bundle as a Parcelable and the source type as a value `bundleOf`
     * accepts; the parent reads them with the RESULT_ keys.
     */
    private fun setBackgroundFragmentResult(uri: Uri, type: BackgroundImageSource) {
        setFragmentResult(
            RequestKey.Background.value,
            bundleOf(
                RESULT_BACKGROUND_URI to uri,
                RESULT_BACKGROUND_TYPE to type
            )
        )
    }

    /**
     * The job runs in the view lifecycle scope, so it is cancelled when the view is destroyed,
     * even while waiting for the permission answer. A denied permission or a null generated uri
     * ends it silently.
     */
    private fun takePhoto(): Job = viewLifecycleOwner.lifecycleScope.launch {
        val isPermissionGranted = viewModel.requestCameraPermission()

        if (isPermissionGranted) {
            val uri = viewModel.generatePhotoUri() ?: return@launch
            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE).apply {
                putExtra(MediaStore.EXTRA_OUTPUT, uri)
            }

            // `startActivityForResult` throws when no activity handles the capture intent; any
            // throwable here is shown in an error dialog instead of crashing.
            try {
                startActivityForResult(intent, REQUEST_TAKE_PHOTO)
            } catch (throwable: Throwable) {
                managerErrorDialog.showErrorDialog(throwable)
            }
        }
    }

    /**
     * Turns the stored inputs (access flags, gallery images, remote backgrounds, premium status,
     * icon style) into a flat `items` list. Every change goes through `rebuildItems`.
     */
    private class RecyclerViewAdapter(
        private val mira: Mira,
        private val listenerOnBackgroundSelected: OnBackgroundSelectedListener,
        private val listenerOnGalleryAccessRequest: BackgroundSelectorPhotosView.OnGalleryAccessRequestListener,
        private val listenerOnCameraAccessRequest: BackgroundSelectorPhotosView.OnCameraAccessRequestListener,
        private val listenerOnCameraSelected: BackgroundSelectorPhotosView.OnCameraSelectedListener,
        private val listenerOnPurchaseRequested: OnPurchaseRequestedListener,
    ) : RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder>() {

        /**
         * Adapter index of the first template cell, or -1 when there are no remote backgrounds;
         * the decoration uses it to tell left cells from right cells.
         */
        var remoteBackgroundsStartPosition = -1
            private set

        enum class ItemViewType {
            PHOTOS,
            BACKGROUND,
            HEADER
        }

        /**
         * The enum ordinal of `viewType` is the RecyclerView view type, and `onCreateViewHolder`
         * maps it back with `values()`.
         */
        sealed class Item(val viewType: ItemViewType) {

            /**
             * Data-class equality covers the owner, both flags and the image list;
             * `areContentsTheSame` relies on it to decide whether the photos row rebinds.
             */
            data class PhotosItem(
                val lifecycleOwner: LifecycleOwner?,
                val hasCameraAccess: Boolean,
                val hasPhotosAccess: Boolean,
                val images: List<Uri>
            ) : Item(ItemViewType.PHOTOS)

            /**
             * `isLocked` is derived per rebuild from `hasPremium`, so a premium change alters
             * equality and rebinds the affected cells.
             */
            data class BackgroundItem(
                val background: RemoteBackground,
                val isLocked: Boolean,
                val monetizationIcon: MonetizationIcon,
            ) : Item(ItemViewType.BACKGROUND)

            data class HeaderItem(
                @StringRes val resId: Int
            ) : Item(ItemViewType.HEADER)

        }

        /**
         * Extends the photos view's listener, so one object can be handed to both
         * `BackgroundSelectorPhotosView` and the template holders.
         */
        interface OnBackgroundSelectedListener : BackgroundSelectorPhotosView.Listener

        interface OnPurchaseRequestedListener {
            fun onPurchaseRequestedListener()
        }

        private var lifecycleOwner: LifecycleOwner? = null
        private var hasCameraAccess = false
        private var hasPhotosAccess = false
        private var remoteBackgrounds: List<RemoteBackground> = listOf()
        private var galleryImages = listOf<Uri>()
        private var items = listOf<Item>()
        private var hasPremium = false
        /**
         * Default used until the monetization icon flow emits.
         */
        private var monetizationIcon = MonetizationIcon.WHITE_ICON_WITH_TEXT

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            // Reverses `getItemViewType`, which returns the ordinal, so reordering the enum keeps
            // both sides consistent.
            return when (ItemViewType.values()[viewType]) {
                ItemViewType.PHOTOS -> {
                    BackgroundSelectorPhotosView(parent.context, listenerOnBackgroundSelected).apply {
                        layoutParams = RecyclerView.LayoutParams(
                            RecyclerView.LayoutParams.MATCH_PARENT,
                            RecyclerView.LayoutParams.WRAP_CONTENT
                        )
                        setOnGalleryAccessRequest(listenerOnGalleryAccessRequest)
                        setOnCameraAccessRequestListener(listenerOnCameraAccessRequest)
                        setOnCameraSelectedListener(listenerOnCameraSelected)
                    }.let {
                        ViewHolder.PhotosViewHolder(it)
                    }
                }
                ItemViewType.BACKGROUND -> {
                    ImagePreviewView(parent.context).apply {
                        layoutParams = RecyclerView.LayoutParams(
                            RecyclerView.LayoutParams.MATCH_PARENT,
                            RecyclerView.LayoutParams.MATCH_PARENT
                        )
                    }.let {
                        ViewHolder.BackgroundViewHolder(
                            mira,
                            it,
                            listenerOnBackgroundSelected,
                            listenerOnPurchaseRequested
                        )
                    }
                }
                ItemViewType.HEADER -> {
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.view_background_selector_header, parent, false)
                        .let {
                            val textView = it.findViewById<TextView>(R.id.textViewHeader)
                            ViewHolder.HeaderViewHolder(it, textView)
                        }
                }
            }
        }

        /**
         * Each cast holds because the holder was created for the view type of the item at the same
         * position.
         */
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            when (holder) {
                is ViewHolder.PhotosViewHolder -> {
                    holder.bind(items[position] as Item.PhotosItem)
                }
                is ViewHolder.BackgroundViewHolder -> {
                    holder.bind(items[position] as Item.BackgroundItem)
                }
                is ViewHolder.HeaderViewHolder -> {
                    holder.bind(items[position] as Item.HeaderItem)
                }
            }
        }

        override fun getItemCount(): Int {
            return items.size
        }

        override fun getItemViewType(position: Int): Int {
            return items[position].viewType.ordinal
        }

        /**
         * Used by the span lookup and the decoration, which need the enum and not the int view
         * type.
         */
        fun getItemViewTypeEnum(position: Int): ItemViewType {
            return items[position].viewType
        }

        /**
         * Unlike `setHasPremium` and `setMonetizationIcon`, this and the next two setters rebuild
         * even when the value is unchanged; DiffUtil then finds no changes.
         */
        fun setRemoteBackgrounds(remoteBackgrounds: List<RemoteBackground>) {
            this.remoteBackgrounds = remoteBackgrounds
            rebuildItems()
        }

        fun setGalleryImages(images: List<Uri>) {
            this.galleryImages = images
            rebuildItems()
        }

        fun setCameraAndPhotosAccess(hasCameraAccess: Boolean, hasPhotosAccess: Boolean) {
            this.hasCameraAccess = hasCameraAccess
            this.hasPhotosAccess = hasPhotosAccess
            rebuildItems()
        }

        /**
         * Always starts with one photos item. Only a non-empty template list adds a header and the
         * templates. For example, 3 templates give 5 items with `remoteBackgroundsStartPosition`
         * set to 2. No templates give a single item, and the position stays -1.
         */
        private fun rebuildItems() {
            remoteBackgroundsStartPosition = -1

            val items = mutableListOf<Item>()
            items.add(
                Item.PhotosItem(
                    lifecycleOwner,
                    hasCameraAccess,
                    hasPhotosAccess,
                    galleryImages
                )
            )

            if (remoteBackgrounds.isNotEmpty()) {
                items.add(
                    Item.HeaderItem(R.string.story_bg_templates_title)
                )

                // Set after the header is added, so it is the index the first template will take.
                remoteBackgroundsStartPosition = items.size

                items.addAll(
                    remoteBackgrounds.map {
                        Item.BackgroundItem(
                            it,
                            !hasPremium && it.isPremium,
                            monetizationIcon
                        )
                    }
                )
            }

            // Diffs the old `this.items` against the new local list, with move detection off.
            val diffUtilResult = DiffUtil.calculateDiff(
                DiffUtilCallback(this.items, items),
                false
            )

            // Must be swapped in before dispatch, because the callbacks that dispatch triggers
            // read `items` through `getItemCount` and `onBindViewHolder`.
            this.items = items
            diffUtilResult.dispatchUpdatesTo(this)
        }

        fun setLifecycleOwner(lifecycleOwner: LifecycleOwner) {
            this.lifecycleOwner = lifecycleOwner
            rebuildItems()
        }

        /**
         * Skips the rebuild when the value is unchanged.
         */
        fun setHasPremium(hasPremium: Boolean) {
            if (this.hasPremium == hasPremium) return
            this.hasPremium = hasPremium
            rebuildItems()
        }

        fun setMonetizationIcon(monetizationIcon: MonetizationIcon) {
            if (this.monetizationIcon == monetizationIcon) return
            this.monetizationIcon = monetizationIcon
            rebuildItems()
        }

        sealed class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

            class PhotosViewHolder(
                private val view: BackgroundSelectorPhotosView
            ): ViewHolder(view) {

                /**
                 * Pushes the whole state into the photos view on every bind, including a null
                 * owner before `setLifecycleOwner` has run.
                 */
                fun bind(item: Item.PhotosItem) {
                    view.setLifecycleOwner(item.lifecycleOwner)
                    view.setHasCameraAccess(item.hasCameraAccess)
                    view.setHasPhotosAccess(item.hasPhotosAccess)
                    view.setImages(item.images)
                }

            }

            class BackgroundViewHolder(
                private val mira: Mira,
                private val view: ImagePreviewView,
                listenerOnBackgroundSelected: OnBackgroundSelectedListener,
                listenerOnPurchaseRequested: OnPurchaseRequestedListener
            ): ViewHolder(view) {

                /**
                 * Set in `bind` and read at click time, so a recycled holder acts on the item it
                 * was last bound to.
                 */
                private lateinit var item: Item.BackgroundItem

                init {
                    // Logs the tap first, then either requests a purchase or selects the template.
                    // The preview shows `previewUrl`, but the selection carries `fullUri`.
                    view.setOnClickListener {
                        mira.logEventStoryBackgroundTemplateTapped(item.background.id, item.background.isPremium)

                        if (item.isLocked) {
                            listenerOnPurchaseRequested.onPurchaseRequestedListener()
                        } else {
                            listenerOnBackgroundSelected.onBackgroundSelected(
                                item.background.fullUri,
                                BackgroundImageSource.TEMPLATE
                            )
                        }
                    }
                }

                fun bind(item: Item.BackgroundItem) {
                    this.item = item
                    view.setIsLocked(item.isLocked)
                    view.setImageUrl(item.background.previewUrl)
                    view.setMonetizationIcon(item.monetizationIcon)
                }

            }

            class HeaderViewHolder(
                view: View,
                private val textView: TextView
            ): ViewHolder(view) {
                /**
                 * Header text comes from the string resource in the item.
                 */
                fun bind(item: Item.HeaderItem) {
                    textView.setText(item.resId)
                }
            }

        }

        /**
         * Compares two snapshots built by `rebuildItems`; neither list is changed while the diff
         * runs.
         */
        private class DiffUtilCallback(
            private val itemsOld: List<Item>,
            private val itemsNew: List<Item>
        ): DiffUtil.Callback() {

            override fun getOldListSize(): Int = itemsOld.size
            override fun getNewListSize(): Int = itemsNew.size

            /**
             * There is only one photos item, so it always matches itself. Templates match by
             * `previewUrl` and headers by string resource.
             */
            override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                val oldItem = itemsOld[oldItemPosition]
                val newItem = itemsNew[newItemPosition]

                // Items of different types are never treated as the same row.
                if (oldItem.viewType != newItem.viewType) return false

                return when (oldItem.viewType) {
                    ItemViewType.PHOTOS -> true
                    ItemViewType.BACKGROUND -> {
                        (oldItem as Item.BackgroundItem).background.previewUrl == (newItem as Item.BackgroundItem).background.previewUrl
                    }
                    ItemViewType.HEADER -> {
                        (oldItem as Item.HeaderItem).resId == (newItem as Item.HeaderItem).resId
                    }
                }
            }

            /**
             * Relies on data-class equality, so any changed field, such as `isLocked` after a
             * premium change, causes a rebind.
             */
            override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                return itemsOld[oldItemPosition] == itemsNew[newItemPosition]
            }

        }

    }

    /**
     * Adds horizontal and bottom spacing to template cells only; photos and header rows get no
     * offsets.
     */
    private class RemoteBackgroundItemDecoration(
        private val outerHorizontalMargin: Int,
        private val innerHorizontalMargin: Int,
        private val innerVerticalMargin: Int
    ): RecyclerView.ItemDecoration() {

        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            // `as?` gives null for any other adapter type, and then no offsets are set.
            val adapter = parent.adapter as? RecyclerViewAdapter ?: return

            // Layout position of the view, which indexes the same `items` list the adapter holds.
            val lp = view.layoutParams as RecyclerView.LayoutParams
            val position = lp.viewLayoutPosition

            val viewType = adapter.getItemViewTypeEnum(position)
            if (viewType != RecyclerViewAdapter.ItemViewType.BACKGROUND) return

            // Backgrounds alternate between the left and right column, counted from the first background
            val isLeft = (adapter.remoteBackgroundsStartPosition - position) % 2 == 0
            // Kotlin `%` keeps the dividend's sign. With the first template at 2: position 2 gives
            // 0 and is left, 3 gives -1 and is right, and 4 gives -2 and is left.
            if (isLeft) {
                // Left cells take the outer margin on their left edge and the inner margin on
                // their right; right cells are mirrored. The top offset is 0, and the bottom gets
                // the vertical gap for every cell.
                outRect.set(outerHorizontalMargin, 0, innerHorizontalMargin, innerVerticalMargin)
            } else {
                outRect.set(innerHorizontalMargin, 0, outerHorizontalMargin, innerVerticalMargin)
            }
        }

    }

}
