/*
 * Shows a vertical list of sticker packs of three kinds (suggestions, local packs and external
 * packs) and routes the user's taps on them. A view model supplies the pack lists, export-button
 * state, premium status and one-off events as flows. The fragment collects these once its view
 * exists and pushes them into a nested adapter, which rebuilds its ordered item list and diffs it
 * against the previous one. A tap travels from a StickerPackView through its typed view holder and
 * the adapter's Listener back to the fragment. The fragment then forwards it to the view model,
 * posts a fragment result keyed by pack kind, or shows a menu dialog. Results for the parent
 * screen are delivered by calling the parent fragment's onActivityResult with parentRequestCode
 * and one of the RESULT_CODE constants.
 */
package com.velralia.feature.stickerpacks

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velralia.core.ErrorDialogManager
import com.velralia.core.coroutines.collectWhenResumed
import com.velralia.core.data.Sticker
import com.velralia.core.data.StickerPackExportButtonsState
import com.velralia.core.data.StickerPackExternal
import com.velralia.core.data.StickerPackLocal
import com.velralia.core.data.StickerPackSuggestion
import com.velralia.core.data.repository.StickerPackSuggestionRepository
import com.velralia.core.data.repository.StickerPacksWithStickers
import com.velralia.core.kodein.KodeinViewModelFactory
import com.velralia.core.fragments.MirrorFragment
import com.velralia.core.stickerpacks.StickerPackExportTarget
import com.velralia.mira.Mira
import kotlinx.coroutines.flow.filterNotNull
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.x.closestKodein
import org.kodein.di.generic.instance

class StickerPacksFragment : MirrorFragment(), KodeinAware {

    companion object {
        /**
         * Request code for the intent started in exportWhatsAppStickerPack; the matching result
         * comes back through onActivityResult and is handed to the view model.
         */
        const val REQUEST_CODE_ADD_PACK = 200

        /**
         * Sent to the parent fragment, always with null data, both when the create button is
         * tapped and when the view model emits EditStickerPack.
         */
        const val RESULT_CODE_CREATE_STICKER_PACK = 2

        const val REQUEST_CODE_STICKER_PACK_MENU = 1

        /**
         * Fragment result key for a suggestion's details; the bundle carries
         * stickerPack.suggestion under STICKER_PACK_SUGGESTION_ID.
         */
        const val REQUEST_KEY_SHOW_STICKER_PACK_DETAILS_SUGGESTION =
            "com.velralia.feature.stickerpacks.StickerPacksFragment.REQUEST_KEY_SHOW_STICKER_PACK_DETAILS_SUGGESTION"

        const val STICKER_PACK_SUGGESTION_ID = "suggestion"

        const val REQUEST_KEY_SHOW_STICKER_PACK_DETAILS_LOCAL =
            "com.velralia.feature.stickerpacks.StickerPacksFragment.REQUEST_KEY_SHOW_STICKER_PACK_DETAILS_LOCAL"

        /**
         * Local and external packs share the bundle key "id", so a listener tells them apart only
         * by the request key the result was posted under.
         */
        const val STICKER_PACK_LOCAL_ID = "id"

        const val REQUEST_KEY_SHOW_STICKER_PACK_DETAILS_EXTERNAL =
            "com.velralia.feature.stickerpacks.StickerPacksFragment.REQUEST_KEY_SHOW_STICKER_PACK_DETAILS_EXTERNAL"

        const val STICKER_PACK_EXTERNAL_ID = "id"

        /**
         * Sent to the parent fragment when the export flow emits ShowMonetizationOnboarding.
         */
        const val RESULT_CODE_MONETIZATION = 5

        fun newInstance() = StickerPacksFragment()
    }

    /**
     * closestKodein resolves the DI container from the nearest enclosing fragment, activity or
     * application, and the instance() properties below are read lazily from it on first access.
     */
    override val kodein: Kodein by closestKodein()

    private val mira: Mira by instance()

    /**
     * Assigned in onCreateView and read by the flow collectors started in onViewCreated, which
     * runs afterwards, so it is always set before a collector uses it; a new adapter is created
     * for each new view.
     */
    private lateinit var recyclerViewAdapter: StickerPacksRecyclerViewAdapter

    /**
     * Used only to look up a suggestion's display name when its menu is opened.
     */
    private val repositoryStickerPackSuggestion: StickerPackSuggestionRepository by instance()

    /**
     * Shows the dialog for ShowErrorEvent from the export flow.
     */
    private val managerErrorDialog: ErrorDialogManager by instance()

    /**
     * KodeinViewModelFactory builds the view model from this fragment's DI container. The view model
     * is scoped to this fragment through viewModels.
     */
    private val viewModel: StickerPacksViewModel by viewModels {
        KodeinViewModelFactory(kodein)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        val view = inflater.inflate(R.layout.fragment_sticker_packs, container, false)

        val recyclerView = view.findViewById<RecyclerView>(R.id.fragment_sticker_packs_recyclerview)
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        // requireContext throws if the fragment is detached; onCreateView runs only while it is
        // attached.
        recyclerView.addItemDecoration(StickerPacksItemDecoration(requireContext()))

        // One object implements all nine callbacks. Export and menu taps go to the view model,
        // which answers later through its event flows. Detail taps post a fragment result at once
        // through setFragmentResult, which delivers to this fragment's parent fragment manager, so
        // the listener for each key must be registered there.
        val adapterListener = object : StickerPacksRecyclerViewAdapter.Listener {

            override fun onExportStickerPackClicked(
                stickerPack: StickerPackSuggestion,
                target: StickerPackExportTarget
            ) {
                viewModel.exportStickerPack(stickerPack, target)
            }

            override fun onShowStickerPackMenuClicked(stickerPack: StickerPackSuggestion) {
                viewModel.onShowStickerPackMenuClicked(stickerPack)
            }

            override fun onShowStickerPackDetailsClicked(stickerPack: StickerPackSuggestion) {
                setFragmentResult(
                    REQUEST_KEY_SHOW_STICKER_PACK_DETAILS_SUGGESTION,
                    bundleOf(STICKER_PACK_SUGGESTION_ID to stickerPack.suggestion)
                )
            }

            override fun onExportStickerPackClicked(
                stickerPack: StickerPackLocal,
                target: StickerPackExportTarget
            ) {
                viewModel.exportStickerPack(stickerPack, target)
            }

            override fun onShowStickerPackMenuClicked(stickerPack: StickerPackLocal) {
                viewModel.onShowStickerPackMenuClicked(stickerPack)
            }

            override fun onShowStickerPackDetailsClicked(stickerPack: StickerPackLocal) {
                setFragmentResult(
                    REQUEST_KEY_SHOW_STICKER_PACK_DETAILS_LOCAL,
                    bundleOf(STICKER_PACK_LOCAL_ID to stickerPack.id)
                )
            }

            override fun onExportStickerPackClicked(
                stickerPack: StickerPackExternal,
                target: StickerPackExportTarget
            ) {
                viewModel.exportStickerPack(stickerPack, target)
            }

            override fun onShowStickerPackMenuClicked(stickerPack: StickerPackExternal) {
                viewModel.onShowStickerPackMenuClicked(stickerPack)
            }

            override fun onShowStickerPackDetailsClicked(stickerPack: StickerPackExternal) {
                setFragmentResult(
                    REQUEST_KEY_SHOW_STICKER_PACK_DETAILS_EXTERNAL,
                    bundleOf(STICKER_PACK_EXTERNAL_ID to stickerPack.id)
                )
            }
        }

        // The adapter starts from viewModel.hasPremium read once here; later values arrive through
        // hasPremiumFlow in onViewCreated, and setHasPremium rebinds rows only when the value
        // differs.
        recyclerViewAdapter = StickerPacksRecyclerViewAdapter(viewModel.hasPremium, adapterListener)
        recyclerView.adapter = recyclerViewAdapter

        // After the mira event call, asks the parent screen to open pack creation; if this
        // fragment has no parent fragment, the tap goes no further than the mira call.
        view.findViewById<View>(R.id.fragment_sticker_packs_create_stickerpack_btn).setOnClickListener {
            mira.logEventStickerPackCreateStickerPackTapped()

            parentFragment?.onActivityResult(parentRequestCode, RESULT_CODE_CREATE_STICKER_PACK, null)
        }

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // filterNotNull skips the view model's null state, so the adapter keeps its empty list
        // until the first real set of packs arrives. Collectors are tied to viewLifecycleOwner, so
        // they end with this view and start again with the next one.
        viewModel.stickerPacksWithStickersStateFlow.filterNotNull().collectWhenResumed(viewLifecycleOwner)
        {
            recyclerViewAdapter.setItems(it)
        }

        // The adapter compares each value with its current state and rebinds every row only on a
        // change.
        viewModel.stickerPackExportButtonsStateStateFlow.collectWhenResumed(viewLifecycleOwner)
        {
            recyclerViewAdapter.setExportButtonsVisibility(it)
        }

        // Menu events open the dialog for the matching pack kind; EditStickerPack sends the same
        // result code as the create button.
        viewModel.eventsFlow.collectWhenResumed(viewLifecycleOwner) { event ->
            when (event) {
                is StickerPacksViewModel.ShowStickerPackLocalMenu -> showStickerPackMenu(event.stickerPack)
                is StickerPacksViewModel.ShowStickerPackSuggestionMenu -> showStickerPackMenu(event.stickerPack)
                is StickerPacksViewModel.ShowStickerPackExternalMenu -> showStickerPackMenu(event.stickerPack)
                is StickerPacksViewModel.EditStickerPack -> parentFragment?.onActivityResult(parentRequestCode, RESULT_CODE_CREATE_STICKER_PACK, null)
            }
        }

        // ExportToWhatsAppEvent carries a ready intent that is started for REQUEST_CODE_ADD_PACK;
        // ShowMonetizationOnboarding hands control to the parent fragment with
        // RESULT_CODE_MONETIZATION and null data.
        viewModel.exportStickerPackEventsFlow.collectWhenResumed(viewLifecycleOwner) { event ->
            when (event) {
                is ExportStickerPackViewModel.ShowLoadingEvent ->
                    showLoading(event.isLoading)

                is ExportStickerPackViewModel.ShowToastEvent ->
                    Toast.makeText(
                        context,
                        event.message,
                        Toast.LENGTH_LONG
                    ).show()

                is ExportStickerPackViewModel.ShowErrorEvent ->
                    managerErrorDialog.showErrorDialog(event.errorMessage)

                is ExportStickerPackViewModel.ExportToWhatsAppEvent ->
                    exportWhatsAppStickerPack(event.intent)

                is ExportStickerPackViewModel.ShowMonetizationOnboarding -> {
                    parentFragment?.onActivityResult(parentRequestCode, RESULT_CODE_MONETIZATION, null)
                }
            }
        }

        viewModel.hasPremiumFlow.collectWhenResumed(viewLifecycleOwner) { hasPremium ->
            recyclerViewAdapter.setHasPremium(hasPremium)
        }
    }

    /**
     * Passes every result to the view model unfiltered, with request code, result code and data as
     * received, including the answer to the REQUEST_CODE_ADD_PACK intent.
     */
    @Deprecated("Deprecated by Android")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        viewModel.onActivityResult(requestCode, resultCode, data)
    }

    override fun onResume() {
        super.onResume()

        viewModel.onResume()
    }

    /**
     * If no activity on the device can handle the intent, the ActivityNotFoundException is passed
     * to the view model instead of escaping from the event collector.
     */
    private fun exportWhatsAppStickerPack(intent: Intent) {
        try {
            startActivityForResult(intent, REQUEST_CODE_ADD_PACK)
        }
        catch (e: ActivityNotFoundException) {
            viewModel.onStickerPackAddFailed(e)
        }
    }

    /**
     * All three overloads show the menu in childFragmentManager under the same TAG, so the dialog
     * is owned by this fragment rather than by the activity.
     */
    private fun showStickerPackMenu(stickerPack: StickerPackLocal) {
        val menu = StickerPackMenuDialogFragment.newInstance(stickerPack)

        menu.show(
            childFragmentManager,
            StickerPackMenuDialogFragment.TAG
        )
    }

    /**
     * A suggestion is passed to the menu as its suggestion value plus a name resolved now from the
     * repository; the other two kinds pass the pack object itself.
     */
    private fun showStickerPackMenu(stickerPack: StickerPackSuggestion) {
        val menu = StickerPackMenuDialogFragment.newInstance(
            stickerPack.suggestion,
            repositoryStickerPackSuggestion.getStickerPackName(stickerPack)
        )

        menu.show(
            childFragmentManager,
            StickerPackMenuDialogFragment.TAG
        )
    }

    private fun showStickerPackMenu(stickerPack: StickerPackExternal) {
        val menu = StickerPackMenuDialogFragment.newInstance(stickerPack)

        menu.show(
            childFragmentManager,
            StickerPackMenuDialogFragment.TAG
        )
    }

    /**
     * Gives every row the horizontal margins and a top margin, and only the last row a bottom
     * margin as well, so the gap between two rows is one verticalMargin, not two. For example,
     * with verticalMargin 16 px and three rows, rows 0 and 1 get 16 px above, and row 2 gets 16 px
     * above and below.
     */
    private class StickerPacksItemDecoration(context: Context) : RecyclerView.ItemDecoration() {

        private val verticalMargin = context.resources.getDimensionPixelSize(R.dimen.stickerpack_preview_vertical_margin)
        private val horizontalMargin = context.resources.getDimensionPixelSize(R.dimen.stickerpack_preview_horizontal_margin)

        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            super.getItemOffsets(outRect, view, parent, state)

            // With no adapter or an empty one this is -1, the same value as
            // RecyclerView.NO_POSITION, which getChildAdapterPosition returns for a view no longer
            // bound to a position.
            val lastPosition = (parent.adapter?.itemCount ?: 0) - 1

            if (parent.getChildAdapterPosition(view) == lastPosition) {
                outRect.set(
                    horizontalMargin,
                    verticalMargin,
                    horizontalMargin,
                    verticalMargin
                )
            }
            else {
                outRect.set(
                    horizontalMargin,
                    verticalMargin,
                    horizontalMargin,
                    0
                )
            }
        }
    }

    /**
     * Holds a flat list of typed items built from the three pack lists. It also keeps two values
     * shared by all rows, hasPremium and exportButtonsState. These are not part of the items, so
     * they reach the rows through full rebinds instead of through the diff.
     */
    private class StickerPacksRecyclerViewAdapter(
        private var hasPremium: Boolean,
        private val listener: Listener
    ) : RecyclerView.Adapter<StickerPacksRecyclerViewAdapter.StickerPackViewHolder>() {

        interface Listener {
            fun onExportStickerPackClicked(stickerPack: StickerPackSuggestion, target: StickerPackExportTarget)
            fun onShowStickerPackMenuClicked(stickerPack: StickerPackSuggestion)
            fun onShowStickerPackDetailsClicked(stickerPack: StickerPackSuggestion)
            fun onExportStickerPackClicked(stickerPack: StickerPackLocal, target: StickerPackExportTarget)
            fun onShowStickerPackMenuClicked(stickerPack: StickerPackLocal)
            fun onShowStickerPackDetailsClicked(stickerPack: StickerPackLocal)
            fun onExportStickerPackClicked(stickerPack: StickerPackExternal, target: StickerPackExportTarget)
            fun onShowStickerPackMenuClicked(stickerPack: StickerPackExternal)
            fun onShowStickerPackDetailsClicked(stickerPack: StickerPackExternal)
        }

        /**
         * Common base so one adapter type can host all three holder kinds; onBindViewHolder casts
         * it back according to the item's view type.
         */
        abstract class StickerPackViewHolder(stickerPackView: StickerPackView) : RecyclerView.ViewHolder(stickerPackView)

        /**
         * Installs its StickerPackView.Listener once in init and reads the pack stored by the
         * latest bind, so a recycled view reports the pack it currently shows. Taps that arrive
         * before the first bind are dropped because stickerPack is still null.
         */
        class StickerPackSuggestionViewHolder(
            private val stickerPackView: StickerPackView,
            private val listener: Listener
        ) : StickerPackViewHolder(stickerPackView) {

            interface Listener {
                fun onExportStickerPackClicked(stickerPack: StickerPackSuggestion, target: StickerPackExportTarget)
                fun onShowStickerPackMenuClicked(stickerPack: StickerPackSuggestion)
                fun onShowStickerPackDetailsClicked(stickerPack: StickerPackSuggestion)
            }

            private var stickerPack: StickerPackSuggestion? = null

            init {
                stickerPackView.listener = object : StickerPackView.Listener {
                    override fun onExportStickerPackClicked(target: StickerPackExportTarget) {
                        stickerPack?.let { listener.onExportStickerPackClicked(it, target) }
                    }

                    override fun onShowStickerPackMenuClicked() {
                        stickerPack?.let { listener.onShowStickerPackMenuClicked(it) }
                    }

                    override fun onShowStickerPackDetailsClicked() {
                        stickerPack?.let { listener.onShowStickerPackDetailsClicked(it) }
                    }
                }
            }

            fun bind(
                stickerPack: StickerPackSuggestion,
                stickerPackName: String,
                stickers: List<Sticker>,
                hasPremium: Boolean
            ) {
                this.stickerPack = stickerPack
                // The name comes from the item, which takes it from
                // StickerPacksWithStickers.suggestionStickerPacksNames, not from the pack object.
                stickerPackView.setStickerPackData(stickerPackName, stickerPack.isFree, stickers)
                stickerPackView.setHasPremium(hasPremium)
            }

            fun setExportButtonsVisibility(exportButtonsState: StickerPackExportButtonsState) {
                stickerPackView.setExportButtonsVisibility(exportButtonsState)
            }
        }

        /**
         * Same listener pattern as the suggestion holder. Its bind passes false as the second
         * setStickerPackData argument and never calls setHasPremium, so the hasPremium argument
         * does not reach these rows.
         */
        class StickerPackLocalViewHolder(
            private val stickerPackView: StickerPackView,
            private val listener: Listener
        ) : StickerPackViewHolder(stickerPackView) {

            interface Listener {
                fun onExportStickerPackClicked(stickerPack: StickerPackLocal, target: StickerPackExportTarget)
                fun onShowStickerPackMenuClicked(stickerPack: StickerPackLocal)
                fun onShowStickerPackDetailsClicked(stickerPack: StickerPackLocal)
            }

            private var stickerPack: StickerPackLocal? = null

            init {
                stickerPackView.listener = object : StickerPackView.Listener {
                    override fun onExportStickerPackClicked(target: StickerPackExportTarget) {
                        stickerPack?.let { listener.onExportStickerPackClicked(it, target) }
                    }

                    override fun onShowStickerPackMenuClicked() {
                        stickerPack?.let { listener.onShowStickerPackMenuClicked(it) }
                    }

                    override fun onShowStickerPackDetailsClicked() {
                        stickerPack?.let { listener.onShowStickerPackDetailsClicked(it) }
                    }
                }
            }

            fun bind(
                stickerPack: StickerPackLocal,
                stickers: List<Sticker>,
                hasPremium: Boolean
            ) {
                this.stickerPack = stickerPack
                stickerPackView.setStickerPackData(stickerPack.name, false, stickers)
            }

            fun setExportButtonsVisibility(exportButtonsState: StickerPackExportButtonsState) {
                stickerPackView.setExportButtonsVisibility(exportButtonsState)
            }
        }

        /**
         * Same structure and bind behaviour as the local holder, typed for external packs.
         */
        class StickerPackExternalViewHolder(
            private val stickerPackView: StickerPackView,
            private val listener: Listener
        ) : StickerPackViewHolder(stickerPackView) {

            interface Listener {
                fun onExportStickerPackClicked(stickerPack: StickerPackExternal, target: StickerPackExportTarget)
                fun onShowStickerPackMenuClicked(stickerPack: StickerPackExternal)
                fun onShowStickerPackDetailsClicked(stickerPack: StickerPackExternal)
            }

            private var stickerPack: StickerPackExternal? = null

            init {
                stickerPackView.listener = object : StickerPackView.Listener {
                    override fun onExportStickerPackClicked(target: StickerPackExportTarget) {
                        stickerPack?.let { listener.onExportStickerPackClicked(it, target) }
                    }

                    override fun onShowStickerPackMenuClicked() {
                        stickerPack?.let { listener.onShowStickerPackMenuClicked(it) }
                    }

                    override fun onShowStickerPackDetailsClicked() {
                        stickerPack?.let { listener.onShowStickerPackDetailsClicked(it) }
                    }
                }
            }

            fun bind(
                stickerPack: StickerPackExternal,
                stickers: List<Sticker>,
                hasPremium: Boolean
            ) {
                this.stickerPack = stickerPack
                stickerPackView.setStickerPackData(stickerPack.name, false, stickers)
            }

            fun setExportButtonsVisibility(exportButtonsState: StickerPackExportButtonsState) {
                stickerPackView.setExportButtonsVisibility(exportButtonsState)
            }
        }

        /**
         * Each entry's ordinal is the Int view type. getItemViewType returns it and
         * onCreateViewHolder maps it back with values(), so reordering entries changes the numbers
         * but keeps both directions consistent.
         */
        private enum class ItemViewType {
            STICKER_PACK_LOCAL,
            STICKER_PACK_SUGGESTION,
            STICKER_PACK_EXTERNAL,
        }

        /**
         * viewType is fixed by each subclass; areItemsTheSame compares it before casting.
         */
        private abstract class Item(val viewType: ItemViewType, open val stickers: List<Sticker>)

        /**
         * Data classes let areContentsTheSame compare whole items. Equality covers the pack, the
         * stickers and, for suggestions, the name, but not hasPremium or the export button state.
         */
        private data class StickerPackLocalItem(val stickerPack: StickerPackLocal, override val stickers: List<Sticker>) : Item(
            ItemViewType.STICKER_PACK_LOCAL,
            stickers
        )

        private data class StickerPackSuggestionItem(val stickerPack: StickerPackSuggestion, val stickerPackName: String, override val stickers: List<Sticker>) : Item(
            ItemViewType.STICKER_PACK_SUGGESTION,
            stickers
        )

        private data class StickerPackExternalItem(val stickerPack: StickerPackExternal, override val stickers: List<Sticker>) : Item(
            ItemViewType.STICKER_PACK_EXTERNAL,
            stickers
        )

        /**
         * Replaced wholesale in setItems; every adapter callback reads positions from this list.
         */
        private var items: List<Item> = emptyList()

        /**
         * Pairs each pack with the entry at the same index in its parallel list, so each stickers
         * (and names) list must be at least as long as its pack list or mapIndexed throws
         * IndexOutOfBoundsException. It then concatenates the groups, diffs them against the
         * current list and dispatches the changes.
         */
        fun setItems(stickerPacksWithStickers: StickerPacksWithStickers) {
            val newExternalStickerPackItems = stickerPacksWithStickers.externalStickerPacks.mapIndexed { i, stickerPack ->
                StickerPackExternalItem(
                    stickerPack,
                    stickerPacksWithStickers.externalStickerPacksStickers[i]
                )
            }

            val newLocalStickerPackItems = stickerPacksWithStickers.localStickerPacks.mapIndexed { i, stickerPack ->
                StickerPackLocalItem(
                    stickerPack,
                    stickerPacksWithStickers.localStickerPacksStickers[i]
                )
            }

            /**
             * Suggestions are split three ways below. For example, free A with 0 shares, paid B
             * and free C with 3 shares, plus external E and local L, give A, E, L, B, C. A free
             * suggestion whose sharesCount is below zero matches neither free filter and is not
             * shown.
             */
            val newSuggestionStickerPackItems = stickerPacksWithStickers.suggestionStickerPacks.mapIndexed { i, stickerPack ->
                StickerPackSuggestionItem(
                    stickerPack,
                    stickerPacksWithStickers.suggestionStickerPacksNames[i],
                    stickerPacksWithStickers.suggestionStickerPacksStickers[i]
                )
            }

            // Unshared free suggestions, external and local packs, paid suggestions, then shared free suggestions.
            val newItems: List<Item> =
                newSuggestionStickerPackItems
                    .filter { it.stickerPack.isFree && it.stickerPack.sharesCount == 0 } +
                newExternalStickerPackItems +
                newLocalStickerPackItems +
                newSuggestionStickerPackItems.filter { !it.stickerPack.isFree } +
                newSuggestionStickerPackItems.filter { it.stickerPack.isFree && it.stickerPack.sharesCount > 0 }

            /**
             * detectMoves is false, so a pack that changes position, such as a free suggestion
             * moving to the end after its first share, is reported as a removal plus an insertion.
             * The diff is taken against the old list before items is replaced.
             */
            val diffResult = DiffUtil.calculateDiff(ItemDiffUtilCallback(items, newItems), false)

            /**
             * items must hold the new list before dispatchUpdatesTo, because RecyclerView answers
             * the notify calls by reading getItemCount and binding positions from this adapter.
             */
            items = newItems

            diffResult.dispatchUpdatesTo(this)
        }

        override fun getItemViewType(position: Int): Int = items[position].viewType.ordinal

        override fun getItemCount(): Int = items.size

        /**
         * Every row gets a fresh StickerPackView filling the width, and the view type only picks
         * which holder wraps it. Each holder receives a small listener that forwards taps, with
         * the pack already typed, to the single listener passed into the adapter.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StickerPackViewHolder {
            val context = parent.context

            val view = StickerPackView(context).apply {
                layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
            }

            // Relies on viewType being an ordinal returned by getItemViewType; any other value
            // throws ArrayIndexOutOfBoundsException.
            return when (ItemViewType.values()[viewType]) {
                ItemViewType.STICKER_PACK_SUGGESTION -> {
                    val holder = StickerPackSuggestionViewHolder(view, object : StickerPackSuggestionViewHolder.Listener {
                        override fun onExportStickerPackClicked(stickerPack: StickerPackSuggestion, target: StickerPackExportTarget) {
                            listener.onExportStickerPackClicked(stickerPack, target)
                        }
                        override fun onShowStickerPackMenuClicked(stickerPack: StickerPackSuggestion) {
                            listener.onShowStickerPackMenuClicked(stickerPack)
                        }
                        override fun onShowStickerPackDetailsClicked(stickerPack: StickerPackSuggestion) {
                            listener.onShowStickerPackDetailsClicked(stickerPack)
                        }
                    })
                    holder
                }
                ItemViewType.STICKER_PACK_LOCAL -> {
                    val holder = StickerPackLocalViewHolder(view, object : StickerPackLocalViewHolder.Listener {
                        override fun onExportStickerPackClicked(stickerPack: StickerPackLocal, target: StickerPackExportTarget) {
                            listener.onExportStickerPackClicked(stickerPack, target)
                        }
                        override fun onShowStickerPackMenuClicked(stickerPack: StickerPackLocal) {
                            listener.onShowStickerPackMenuClicked(stickerPack)
                        }
                        override fun onShowStickerPackDetailsClicked(stickerPack: StickerPackLocal) {
                            listener.onShowStickerPackDetailsClicked(stickerPack)
                        }
                    })
                    holder
                }
                ItemViewType.STICKER_PACK_EXTERNAL -> {
                    val holder = StickerPackExternalViewHolder(view, object : StickerPackExternalViewHolder.Listener {
                        override fun onExportStickerPackClicked(stickerPack: StickerPackExternal, target: StickerPackExportTarget) {
                            listener.onExportStickerPackClicked(stickerPack, target)
                        }
                        override fun onShowStickerPackMenuClicked(stickerPack: StickerPackExternal) {
                            listener.onShowStickerPackMenuClicked(stickerPack)
                        }
                        override fun onShowStickerPackDetailsClicked(stickerPack: StickerPackExternal) {
                            listener.onShowStickerPackDetailsClicked(stickerPack)
                        }
                    })
                    holder
                }
            }
        }

        /**
         * Binds the item, then reapplies the shared exportButtonsState, so a rebind started by
         * notifyItemRangeChanged refreshes it without the diff. The holder and item casts match
         * because both were chosen from the same viewType.
         */
        override fun onBindViewHolder(holder: StickerPackViewHolder, position: Int) {
            val item = items[position]

            when (item.viewType) {
                ItemViewType.STICKER_PACK_SUGGESTION -> {
                    (holder as StickerPackSuggestionViewHolder).bind(
                        (item as StickerPackSuggestionItem).stickerPack,
                        item.stickerPackName,
                        item.stickers,
                        hasPremium,
                    )
                    holder.setExportButtonsVisibility(exportButtonsState)
                }
                ItemViewType.STICKER_PACK_LOCAL -> {
                    (holder as StickerPackLocalViewHolder).bind(
                        (item as StickerPackLocalItem).stickerPack,
                        item.stickers,
                        hasPremium,
                    )
                    holder.setExportButtonsVisibility(exportButtonsState)
                }
                ItemViewType.STICKER_PACK_EXTERNAL -> {
                    (holder as StickerPackExternalViewHolder).bind(
                        (item as StickerPackExternalItem).stickerPack,
                        item.stickers,
                        hasPremium,
                    )
                    holder.setExportButtonsVisibility(exportButtonsState)
                }
            }
        }

        /**
         * Declared after the methods that read it but assigned in the init block, which runs
         * during construction, before any row is bound.
         */
        private var exportButtonsState: StickerPackExportButtonsState

        init {
            // Starts from StickerPackExportButtonsState(false, false, false). The first different value
            // from the view model triggers a full rebind.
            exportButtonsState = StickerPackExportButtonsState(false, false, false)
        }

        /**
         * The equality check stops repeated emissions of the same state from rebinding every row;
         * with zero items the notified range is empty.
         */
        fun setExportButtonsVisibility(exportButtonsState: StickerPackExportButtonsState) {
            if (exportButtonsState != this.exportButtonsState) {
                this.exportButtonsState = exportButtonsState

                notifyItemRangeChanged(0, items.size)
            }
        }

        /**
         * Same change check as setExportButtonsVisibility; the new flag reaches each row when
         * onBindViewHolder runs again for it.
         */
        fun setHasPremium(hasPremium: Boolean) {
            if (hasPremium != this.hasPremium) {
                this.hasPremium = hasPremium

                notifyItemRangeChanged(0, items.size)
            }
        }

        private class ItemDiffUtilCallback(
            private val oldItems: List<Item>,
            private val newItems: List<Item>
        ) : DiffUtil.Callback() {

            override fun getOldListSize() = oldItems.size

            override fun getNewListSize() = newItems.size

            /**
             * Identity is the pack's kind plus its key: the suggestion value for suggestions and
             * id for local and external packs. Comparing viewType first keeps the casts from
             * mixing kinds, so a local and an external pack with the same id are never treated as
             * the same item.
             */
            override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                val oldItem = oldItems[oldItemPosition]
                val newItem = newItems[newItemPosition]

                if (oldItem.viewType != newItem.viewType) {
                    return false
                }

                return when (oldItem.viewType) {
                    ItemViewType.STICKER_PACK_SUGGESTION -> (oldItem as StickerPackSuggestionItem).stickerPack.suggestion == (newItem as StickerPackSuggestionItem).stickerPack.suggestion
                    ItemViewType.STICKER_PACK_LOCAL -> (oldItem as StickerPackLocalItem).stickerPack.id == (newItem as StickerPackLocalItem).stickerPack.id
                    ItemViewType.STICKER_PACK_EXTERNAL -> (oldItem as StickerPackExternalItem).stickerPack.id == (newItem as StickerPackExternalItem).stickerPack.id
                }
            }

            /**
             * Called only for pairs that areItemsTheSame accepted. Data class equality makes a
             * rename or a changed sticker list rebind the row, while premium or export state
             * changes never show up here.
             */
            override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean
                    = oldItems[oldItemPosition] == newItems[newItemPosition]

        }
    }
}
