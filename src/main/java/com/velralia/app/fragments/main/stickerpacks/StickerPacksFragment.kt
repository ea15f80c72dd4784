/*
 * Shows the user's local sticker packs and suggested packs in one vertical list, and routes taps
 * on them to StickerPacksViewModel. Taps in each row's StickerPackView reach the adapter's
 * listener, which calls the matching view model method. The fragment observes the view model's
 * pack data, three installed-app flags and two event channels. It turns events into menu dialogs,
 * toasts, an export activity launch, or onActivityResult calls on the parent fragment using the
 * result codes in the companion object. Activity results and onResume are passed back to the view
 * model.
 */
package com.velralia.app.fragments.main.stickerpacks

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.viewModels
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velralia.app.R
import com.velralia.app.fragments.dialogs.StickerPackMenuDialogFragment
import com.velralia.app.views.export_stickers.StickerPackView
import com.velralia.core.coroutines.forEach
import com.velralia.core.data.Sticker
import com.velralia.core.data.StickerPackExportButtonsState
import com.velralia.core.data.StickerPackLocal
import com.velralia.core.data.StickerPackSuggestion
import com.velralia.core.data.repository.StickerPackSuggestionRepository
import com.velralia.core.fragments.MirrorFragment
import com.velralia.core.kodein.KodeinViewModelFactory
import com.velralia.core.stickerpacks.StickerPackExportTarget
import com.velralia.mira.Mira
import org.kodein.di.KodeinAware
import org.kodein.di.android.x.kodein
import org.kodein.di.generic.instance

class StickerPacksFragment : MirrorFragment(), KodeinAware {
    
    override val kodein by kodein()
    
    private val mira by instance<Mira>()
    private val repositoryStickerPackSuggestion by instance<StickerPackSuggestionRepository>()

    /**
     * Built by a factory over the Kodein container and scoped to this fragment by viewModels.
     */
    private val viewModel: StickerPacksViewModel by viewModels { KodeinViewModelFactory(kodein) }

    private lateinit var recyclerViewPacks: RecyclerView
    private lateinit var recyclerViewAdapter: StickerPacksRecyclerViewAdapter
    /**
     * Combined export-button flags kept by the fragment; all three start false, and each one
     * changes only when its own LiveData emits.
     */
    private var exportButtonsState = StickerPackExportButtonsState(false, false, false)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_sticker_packs, container, false)

        recyclerViewPacks = view.findViewById(R.id.fragment_sticker_packs_recyclerview)
        recyclerViewPacks.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        // Adds extra bottom space under the last row only; see LastItemPaddingItemDecoration.
        recyclerViewPacks.addItemDecoration(LastItemPaddingItemDecoration())

        // The listener must be assigned before the adapter is attached, because onCreateViewHolder
        // reads the lateinit listener for every new row.
        recyclerViewAdapter = StickerPacksRecyclerViewAdapter()
        recyclerViewAdapter.listener = object : StickerPacksRecyclerViewAdapter.Listener {
            // Each overload pair passes the tap straight to the view model overload for the same
            // pack type, local or suggestion.
            override fun onExportStickerPack(
                stickerPack: StickerPackLocal,
                target: StickerPackExportTarget
            ) {
                viewModel.exportStickerPack(stickerPack, target)
            }

            override fun onExportStickerPack(
                stickerPack: StickerPackSuggestion,
                target: StickerPackExportTarget
            ) {
                viewModel.exportStickerPack(stickerPack, target)
            }

            override fun onShowStickerPackMenuClicked(stickerPack: StickerPackSuggestion) {
                viewModel.onShowStickerPackMenuClicked(stickerPack)
            }

            override fun onShowStickerPackMenuClicked(stickerPack: StickerPackLocal) {
                viewModel.onShowStickerPackMenuClicked(stickerPack)
            }

            override fun onShowStickerPackDetailsClicked(stickerPack: StickerPackLocal) {
                viewModel.showStickerPackDetails(stickerPack)
            }

            override fun onShowStickerPackDetailsClicked(stickerPack: StickerPackSuggestion) {
                viewModel.showStickerPackDetails(stickerPack)
            }
        }
        recyclerViewPacks.adapter = recyclerViewAdapter

        // Creating a pack is handled by the parent fragment; this fragment only logs the tap and
        // reports RESULT_CODE_CREATE_STICKER_PACK with no data.
        view.findViewById<View>(R.id.fragment_sticker_packs_create_stickerpack_btn).setOnClickListener {
            mira.logEventStickerPackCreateStickerPackTapped()

            // With no parent fragment the safe call makes the tap do nothing beyond the logged
            // event.
            parentFragment?.onActivityResult(parentRequestCode, RESULT_CODE_CREATE_STICKER_PACK, null)
        }

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Every emission replaces the whole list; the adapter re-sorts the packs and diffs them
        // against the previous list.
        viewModel.liveDataStickerPacksWithStickers.observe(LifecycleOwner { viewLifecycleOwner.lifecycle }, Observer { stickerPacksWithStickers ->
            recyclerViewAdapter.setItems(stickerPacksWithStickers)
        })

        // Each of the three observers replaces one flag in a copy and pushes the full state, so
        // the adapter always gets the latest value of all three. For example, if only this
        // LiveData has emitted true, the state becomes (true, false, false).
        viewModel.isWhatsAppInstalledLive()
                .observe(LifecycleOwner { viewLifecycleOwner.lifecycle }, Observer { isWhatsAppInstalled ->
                    exportButtonsState = exportButtonsState.copy(isWhatsApp = isWhatsAppInstalled)
                    recyclerViewAdapter.setExportButtonsVisibility(exportButtonsState)
                })

        viewModel.isTelegramInstalledLive()
                .observe(LifecycleOwner { viewLifecycleOwner.lifecycle }, Observer { isTelegramInstalled ->
                    exportButtonsState = exportButtonsState.copy(isTelegram = isTelegramInstalled)
                    recyclerViewAdapter.setExportButtonsVisibility(exportButtonsState)
                })

        viewModel.isGboardInstalledLive()
                .observe(LifecycleOwner { viewLifecycleOwner.lifecycle }, Observer { isGboardInstalled ->
                    exportButtonsState = exportButtonsState.copy(isGboard = isGboardInstalled)
                    recyclerViewAdapter.setExportButtonsVisibility(exportButtonsState)
                })

        // Navigation events from the view model: menus open as child dialogs, and the other events
        // become result codes on the parent fragment.
        viewModel.eventReceiveChannel.forEach(viewLifecycleOwner) { event: StickerPacksViewModel.Event ->
            when (event) {
                is StickerPacksViewModel.ShowStickerPackLocalMenu -> {
                    showStickerPackMenu(event.stickerPack)
                }
                is StickerPacksViewModel.ShowStickerPackSuggestionMenu -> {
                    showStickerPackMenu(event.stickerPack)
                }
                is StickerPacksViewModel.EditStickerPack -> {
                    // Editing reuses the same result code as the create button, so the parent gets
                    // no pack id here.
                    parentFragment?.onActivityResult(parentRequestCode, RESULT_CODE_CREATE_STICKER_PACK, null)
                }
                is StickerPacksViewModel.ShowStickerPackLocalDetails -> {
                    val stickerPack = event.stickerPack

                    val data = Intent()
                    // The parent reads the local pack's id back under EXTRA_STICKER_PACK_LOCAL_ID.
                    data.putExtra(EXTRA_STICKER_PACK_LOCAL_ID, stickerPack.id)

                    parentFragment?.onActivityResult(parentRequestCode, RESULT_CODE_SHOW_STICKER_PACK_LOCAL_DETAILS, data)
                }
                is StickerPacksViewModel.ShowStickerPackSuggestionDetails -> {
                    val stickerPack = event.stickerPack

                    val data = Intent()
                    // Suggestions are identified by their suggestion value rather than an id,
                    // matching how the adapter's diff compares them.
                    data.putExtra(EXTRA_STICKER_PACK_SUGGESTION_SUGGESTION, stickerPack.suggestion)

                    parentFragment?.onActivityResult(
                            parentRequestCode,
                            RESULT_CODE_SHOW_STICKER_PACK_SUGGESTION_DETAILS,
                            data
                    )
                }
            }
        }

        // Export progress and outcome events; an export intent is launched from here, and
        // monetization onboarding is left to the parent fragment.
        viewModel.exportStickerPackEventReceiveChannel.forEach(viewLifecycleOwner) { event: ExportStickerPackViewModel.Event ->
            when (event) {
                is ExportStickerPackViewModel.ShowLoadingEvent -> showLoading(event.isLoading)
                is ExportStickerPackViewModel.ShowErrorEvent -> showErrorDialog(event.errorMessage)
                is ExportStickerPackViewModel.ShowToastEvent -> Toast.makeText(context, event.message, Toast.LENGTH_LONG).show()
                is ExportStickerPackViewModel.ExportToWhatsAppEvent -> exportWhatsAppStickerPack(event.intent)
                is ExportStickerPackViewModel.ShowMonetizationOnboarding ->
                    parentFragment?.onActivityResult(parentRequestCode, RESULT_CODE_MONETIZATION, null)
            }
        }

    }

    /**
     * All results are forwarded, including the one for REQUEST_CODE_ADD_PACK from the export
     * launch below; the view model decides by request code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        viewModel.onActivityResult(requestCode, resultCode, data)
    }

    override fun onResume() {
        super.onResume()

        viewModel.onResume()
    }

    /**
     * Launches the export intent and reports the result later through onActivityResult with
     * REQUEST_CODE_ADD_PACK.
     */
    private fun exportWhatsAppStickerPack(intent: Intent) {
        try {
            startActivityForResult(intent, REQUEST_CODE_ADD_PACK)
        } catch (e: ActivityNotFoundException) {
            // No installed activity handles the intent, so the view model is told the add failed
            // instead of the fragment crashing.
            viewModel.onStickerPackAddFailed(e)
        }
    }

    private fun showStickerPackMenu(stickerPack: StickerPackLocal) {
        // Shown through childFragmentManager, so the dialog belongs to this fragment rather than
        // the activity.
        StickerPackMenuDialogFragment.newInstance(stickerPack)
                .show(childFragmentManager, StickerPackMenuDialogFragment.TAG)
    }

    private fun showStickerPackMenu(stickerPack: StickerPackSuggestion) {
        // The suggestion menu gets the raw suggestion plus a display name looked up from the
        // repository.
        StickerPackMenuDialogFragment.newInstance(stickerPack.suggestion, repositoryStickerPackSuggestion.getStickerPackName(stickerPack))
                .show(childFragmentManager, StickerPackMenuDialogFragment.TAG)
    }

    private class LastItemPaddingItemDecoration: RecyclerView.ItemDecoration() {

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            super.getItemOffsets(outRect, view, parent, state)

            val itemCount = parent.adapter?.itemCount ?: 0

            // Gives only the last adapter position a bottom offset equal to the dimension; every
            // other row keeps the zero offsets set by super.
            if (parent.getChildAdapterPosition(view) == itemCount - 1) {
                outRect.set(0, 0, 0, parent.resources.getDimensionPixelSize(R.dimen.rectangleWithMagentaBorderStrokeWidth))
            }
        }
    }

    /**
     * Holds one flat, ordered list of local and suggestion items, and applies the shared
     * export-button state to every bound row.
     */
    private class StickerPacksRecyclerViewAdapter
        : RecyclerView.Adapter<StickerPacksRecyclerViewAdapter.StickerPackViewHolder>() {

        lateinit var listener: Listener

        private var items: List<Item> = emptyList()
        // Copy of the fragment's state, kept so that rows bound later also get the current button
        // visibility in onBindViewHolder.
        private var exportButtonsState = StickerPackExportButtonsState(false, false, false)

        // Ordinals serve as RecyclerView view types, so getItemViewType and onCreateViewHolder
        // must map them the same way.
        private enum class ItemViewType {
            STICKER_PACK_LOCAL,
            STICKER_PACK_SUGGESTION,
        }

        // Item identity is the local pack id or the suggestion value; content equality uses the
        // data classes' equals, which compares the pack and its sticker list.
        private class ItemDiffUtilCallback(
            private val oldItems: List<Item>,
            private val newItems: List<Item>
        ): DiffUtil.Callback() {
            override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                val itemOld = oldItems[oldItemPosition]
                val itemNew = newItems[newItemPosition]

                // Checking the type first means the casts below only run when both items are the
                // same subclass.
                if (itemOld.viewType != itemNew.viewType) {
                    return false
                }

                return when (itemOld.viewType) {
                    ItemViewType.STICKER_PACK_LOCAL -> ((itemOld as StickerPackLocalItem).stickerPack.id == (itemNew as StickerPackLocalItem).stickerPack.id)
                    ItemViewType.STICKER_PACK_SUGGESTION -> {
                        ((itemOld as StickerPackSuggestionItem).stickerPack.suggestion == (itemNew as StickerPackSuggestionItem).stickerPack.suggestion)
                    }
                }
            }

            override fun getOldListSize(): Int = oldItems.size

            override fun getNewListSize(): Int = newItems.size

            override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean
                    = (oldItems[oldItemPosition] == newItems[newItemPosition])
        }

        // viewType picks the subclass for the casts in the diff callback and in onBindViewHolder.
        private abstract class Item(val viewType: ItemViewType, open val stickers: List<Sticker>)

        private data class StickerPackLocalItem(
            val stickerPack: StickerPackLocal,
            override val stickers: List<Sticker>,
        ): Item(ItemViewType.STICKER_PACK_LOCAL, stickers)

        private data class StickerPackSuggestionItem(
            val stickerPack: StickerPackSuggestion,
            override val stickers: List<Sticker>,
        ): Item(ItemViewType.STICKER_PACK_SUGGESTION, stickers)

        fun setItems(stickerPacksWithStickers: StickerPacksViewModel.StickerPacksWithStickers) {
            /**
             * Packs and their sticker lists are paired by index, so each sticker list must have at
             * least as many entries as its pack list.
             */
            val stickerPacks = stickerPacksWithStickers.localStickerPacks
                    .mapIndexed { index, stickerPack ->
                        StickerPackLocalItem(
                            stickerPack,
                            stickerPacksWithStickers.localStickerPacksStickers[index]
                        )
                    }

            val suggestions = stickerPacksWithStickers.suggestionStickerPacks
                    .mapIndexed { index, stickerPackSuggestion ->
                        StickerPackSuggestionItem(
                            stickerPackSuggestion,
                            stickerPacksWithStickers.suggestionStickerPacksStickers[index]
                        )
                    }

            // Free unshared suggestions first, then local packs, paid suggestions, and shared free suggestions last
            val items: List<Item> =
                    suggestions.filter { it.stickerPack.isFree && it.stickerPack.sharesCount == 0 } +
                    stickerPacks +
                    suggestions.filter { !it.stickerPack.isFree } +
                    suggestions.filter { it.stickerPack.isFree && it.stickerPack.sharesCount > 0 }

            /**
             * Example: a free suggestion A with 0 shares, local pack L, paid suggestion B and a
             * free suggestion C with 3 shares give [A, L, B, C]. That list is diffed against the
             * old one.
             */
            val diffUtilCallback = ItemDiffUtilCallback(this.items, items)
            /**
             * Move detection is off, so a reordered item is reported as a removal plus an
             * insertion.
             */
            val diffResult = DiffUtil.calculateDiff(diffUtilCallback, false)

            /**
             * The new list is stored before dispatching, because the notify calls sent by
             * dispatchUpdatesTo make RecyclerView read getItemCount and bind rows from this list.
             */
            this.items = items
            diffResult.dispatchUpdatesTo(this)
        }

        override fun getItemViewType(position: Int): Int = items[position].viewType.ordinal

        override fun getItemCount(): Int = items.size

        // Both view types use a full-width StickerPackView wired to the shared listener; only the
        // holder class differs.
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StickerPackViewHolder {
            val context = parent.context
            val stickerPackView = StickerPackView(context)
            stickerPackView.layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
            stickerPackView.setListener(listener)

            return when (viewType) {
                ItemViewType.STICKER_PACK_LOCAL.ordinal -> {
                    StickerPackLocalViewHolder(stickerPackView)
                }
                ItemViewType.STICKER_PACK_SUGGESTION.ordinal -> {
                    StickerPackSuggestionViewHolder(stickerPackView)
                }
                else -> {
                    // Reached only for a view type outside ItemViewType, since getItemViewType
                    // returns only its ordinals.
                    error("Wrong viewType ${viewType}.")
                }
            }
        }

        // The holder class matches item.viewType because both come from the same item through
        // getItemViewType, so each cast lines up with its item cast.
        override fun onBindViewHolder(holder: StickerPackViewHolder, position: Int) {
            val item = items[position]
            when (item.viewType) {
                ItemViewType.STICKER_PACK_LOCAL -> {
                    val stickerPackItem = (item as StickerPackLocalItem)
                    with(holder as StickerPackLocalViewHolder) {
                        bind(stickerPackItem.stickerPack, stickerPackItem.stickers)
                        setExportButtonsVisibility(exportButtonsState)
                    }
                }
                ItemViewType.STICKER_PACK_SUGGESTION -> {
                    val stickerPackSuggestionItem = (item as StickerPackSuggestionItem)
                    with(holder as StickerPackSuggestionViewHolder) {
                        bind(stickerPackSuggestionItem.stickerPack, stickerPackSuggestionItem.stickers)
                        setExportButtonsVisibility(exportButtonsState)
                    }
                }
            }
        }

        // Stores the new state and rebinds every row, since the button visibility is applied only
        // in onBindViewHolder.
        fun setExportButtonsVisibility(exportButtonsState: StickerPackExportButtonsState) {
            this.exportButtonsState = exportButtonsState

            notifyDataSetChanged()
        }

        // Reuses StickerPackView's callbacks, so the same object can be handed to each row view.
        interface Listener : StickerPackView.Listener

        // Common base type, so one adapter can hold both holder subclasses.
        abstract class StickerPackViewHolder(stickerPackView: StickerPackView)
            : RecyclerView.ViewHolder(stickerPackView)

        private class StickerPackLocalViewHolder(
            private val stickerPackView: StickerPackView
        )
            : StickerPackViewHolder(stickerPackView) {

            fun bind(stickerPack: StickerPackLocal, stickers: List<Sticker>) {
                stickerPackView.setStickerPack(stickerPack, stickers)
            }

            fun setExportButtonsVisibility(exportButtonsState: StickerPackExportButtonsState) {
                stickerPackView.setExportButtonsVisibility(exportButtonsState)
            }
        }

        private class StickerPackSuggestionViewHolder(
            private val stickerPackView: StickerPackView
        )
            : StickerPackViewHolder(stickerPackView) {

            fun bind(stickerPack: StickerPackSuggestion, stickers: List<Sticker>) {
                stickerPackView.setStickerPack(stickerPack, stickers)
            }

            fun setExportButtonsVisibility(exportButtonsState: StickerPackExportButtonsState) {
                stickerPackView.setExportButtonsVisibility(exportButtonsState)
            }
        }
    }

    companion object {

        const val REQUEST_CODE_STICKER_PACK_MENU = 1
        /**
         * Request code for the export activity launched in exportWhatsAppStickerPack.
         */
        const val REQUEST_CODE_ADD_PACK = 200
        
        /**
         * Intent extra keys the parent fragment uses to read the data sent with the details result
         * codes.
         */
        const val EXTRA_STICKER_PACK_SUGGESTION_SUGGESTION = "sticker_pack_suggestion_suggestion"
        const val EXTRA_STICKER_PACK_LOCAL_ID = "sticker_pack_local_id"

        /**
         * Result codes delivered to the parent fragment's onActivityResult
         */
        const val RESULT_CODE_SHARE = 1
        const val RESULT_CODE_CREATE_STICKER_PACK = 2
        const val RESULT_CODE_SHOW_STICKER_PACK_LOCAL_DETAILS = 3
        const val RESULT_CODE_SHOW_STICKER_PACK_SUGGESTION_DETAILS = 4
        const val RESULT_CODE_MONETIZATION = 5

        /**
         * No arguments are needed; the fragment loads its packs through the view model.
         */
        fun newInstance() = StickerPacksFragment()
    }
}
