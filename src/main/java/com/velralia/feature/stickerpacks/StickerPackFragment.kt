/*
 * Shows a single sticker pack and reports what the user wants next to its parent fragment.
 * onCreate reads which of three argument keys is present and tells the view model which pack to
 * load. onViewCreated then sends clicks to the view model and collects its state and event flows
 * while the view is resumed. Depending on the event, the fragment shows a menu dialog, an error
 * dialog or a toast, starts the WhatsApp export intent, or calls the parent's onActivityResult
 * with parentRequestCode and one of the RESULT_CODE values. Lifecycle calls (onResume,
 * onActivityResult) are passed on to the view model after the superclass runs.
 */
package com.velralia.feature.stickerpacks

import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.velralia.app.views.export_stickers.StickerpackExportButtonsView
import com.velralia.app.widgets.FaceView
import com.velralia.core.ErrorDialogManager
import com.velralia.core.coroutines.collectLatestWhenResumed
import com.velralia.core.coroutines.collectWhenResumed
import com.velralia.core.data.Face
import com.velralia.core.data.Sticker
import com.velralia.core.data.StickerPackExternal
import com.velralia.core.data.StickerPackLocal
import com.velralia.core.data.StickerPackSuggestion
import com.velralia.core.data.repository.StickerPackSuggestionRepository
import com.velralia.core.kodein.KodeinViewModelFactory
import com.velralia.core.fragments.MirrorFragment
import com.velralia.feature.stickerpacks.databinding.FragmentStickerPackBinding
import com.velralia.mira.Mira
import com.velralia.mira.MiraFacepickerSource
import com.velralia.mira.MiraStickerSource
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.x.closestKodein
import org.kodein.di.generic.instance

class StickerPackFragment : MirrorFragment(), KodeinAware {

    /**
     * Result codes sent to the parent's onActivityResult, each naming the action the parent should
     * take next.
     */
    companion object {
        const val RESULT_CODE_DISMISS = 1
        const val RESULT_CODE_FACEPICKER = 2
        const val RESULT_CODE_EDIT = 3
        const val RESULT_CODE_SHARE = 4
        const val RESULT_CODE_MONETIZATION = 5

        /**
         * Each factory writes exactly one of these keys, and onCreate checks them in the order
         * local, suggestion, external.
         */
        private const val ARGUMENT_STICKER_PACK_LOCAL_ID = "sticker_pack_local_id"
        private const val ARGUMENT_STICKER_PACK_SUGGESTION = "sticker_pack_suggestion"
        private const val ARGUMENT_STICKER_PACK_EXTERNAL = "sticker_pack_external"

        /**
         * The pack id is stored as a Long, so onCreate reads it with getLong and takes the local
         * branch.
         */
        fun newInstanceForLocalStickerPack(stickerPackLocalId: Long): StickerPackFragment {
            val fragment = StickerPackFragment()

            val bundle = Bundle().apply {
                putLong(ARGUMENT_STICKER_PACK_LOCAL_ID, stickerPackLocalId)
            }

            fragment.arguments = bundle

            return fragment
        }

        /**
         * The suggestion string is stored under its own key, so onCreate takes the suggestion
         * branch.
         */
        fun newInstanceForSuggestionStickerPack(stickerPackSuggestion: String): StickerPackFragment {
            val fragment = StickerPackFragment()

            val bundle = Bundle().apply {
                putString(ARGUMENT_STICKER_PACK_SUGGESTION, stickerPackSuggestion)
            }

            fragment.arguments = bundle

            return fragment
        }

        /**
         * The external pack id is a String stored under the external key, which onCreate checks
         * last.
         */
        fun newInstanceForExternalStickerPack(stickerPackId: String): StickerPackFragment {
            val fragment = StickerPackFragment()

            val bundle = Bundle().apply {
                putString(ARGUMENT_STICKER_PACK_EXTERNAL, stickerPackId)
            }

            fragment.arguments = bundle

            return fragment
        }
    }

    override val kodein: Kodein by closestKodein()

    private val mira: Mira by instance()
    private val repositoryStickerPackSuggestion: StickerPackSuggestionRepository by instance()
    private val managerErrorDialog: ErrorDialogManager by instance()

    /**
     * viewModels keeps this view model across configuration changes, so the load call made again
     * in onCreate after recreation reaches the same instance.
     */
    private val viewModel: StickerPackViewModel by viewModels { KodeinViewModelFactory(kodein) }

    /**
     * Assigned in onCreateView; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var viewBinding: FragmentStickerPackBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // requireArguments throws if the fragment has no arguments, so it must be built with one
        // of the factories. If none of the three keys is present, nothing is loaded.
        val bundle = requireArguments()

        // If more than one key were present, the local id would win because it is checked first.
        if (bundle.containsKey(ARGUMENT_STICKER_PACK_LOCAL_ID)) {
            val stickerPackId = bundle.getLong(ARGUMENT_STICKER_PACK_LOCAL_ID)
            viewModel.loadStickerPackLocal(stickerPackId)
        } else if (bundle.containsKey(ARGUMENT_STICKER_PACK_SUGGESTION)) {

            // The key is present, but !! still throws if a null value was stored under it. The
            // factories only accept a non-null String.
            val stickerPackSuggestion = bundle.getString(ARGUMENT_STICKER_PACK_SUGGESTION)!!
            viewModel.loadStickerPackSuggestion(stickerPackSuggestion)
        } else if (bundle.containsKey(ARGUMENT_STICKER_PACK_EXTERNAL)) {

            val stickerPackExternal = bundle.getString(ARGUMENT_STICKER_PACK_EXTERNAL)!!
            viewModel.loadStickerPackExternal(stickerPackExternal)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container itself.
        viewBinding = FragmentStickerPackBinding.inflate(inflater, container, false)

        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewBinding.run {

            stickerPackToolbar.run {
                setNavigationIcon(R.drawable.ic_back)
                setNavigationOnClickListener {
                    // Back navigation does not pop this fragment; it asks the parent to dismiss
                    // it, and nothing happens when there is no parent fragment.
                    parentFragment?.onActivityResult(parentRequestCode, RESULT_CODE_DISMISS, null)
                }
            }

            buttonExportStickerPackToWhatsApp.run {
                // The more menu is hidden here, so onEditClicked below is left empty.
                setMoreMenuVisibility(false)
                listener = object : StickerpackExportButtonsView.Listener {
                    override fun onWhatsappExportClicked() {
                        viewModel.exportStickerPackToWhatsApp()
                    }

                    override fun onTelegramExportClicked() {
                        viewModel.exportStickerPackToTelegram()
                    }

                    override fun onGboardExportClicked() {
                        viewModel.exportStickerPackToGboard()
                    }

                    override fun onEditClicked() {
                        // do nothing
                    }
                }
            }

            buttonStickerPackMenu.setOnClickListener {
                viewModel.onShowStickerPackMenuClicked()
            }

            emojisView.run {
                setListenerOnStickerClick(viewModel::onStickerClicked)
                // A long click runs the same handler as a plain click.
                setListenerOnStickerLongClick(viewModel::onStickerClicked)
            }

            shareStickerPack.setOnClickListener {
                viewModel.shareStickerPack()
            }
        }

        // launchWhenResumed pauses collection while the view is not resumed. collectLatest cancels
        // an unfinished showStickers when a newer list arrives.
        viewLifecycleOwner.lifecycleScope.launchWhenResumed {
            viewModel.stickersStateFlow.collectLatest {
                showStickers(it)
            }
        }

        viewLifecycleOwner.lifecycleScope.launchWhenResumed {
            viewModel.exportStickerPackButtonsStateFlow
                .filterNotNull()
                .collectLatest { state ->
                    viewBinding.buttonExportStickerPackToWhatsApp.setExportButtonsVisibility(state)
                }
        }

        viewModel.stickerPackNameStateFlow.collectLatestWhenResumed(viewLifecycleOwner) {
            viewBinding.textViewStickerPackName.text = it
        }

        viewBinding.faceView.run {
            setSelectedForStyle(true, false)
        }

        viewLifecycleOwner.lifecycleScope.launchWhenResumed {
            // Uses collect rather than collectLatest, so every face emitted is applied in order.
            viewModel.faceMyselfFlow.collect { face: Face ->
                viewBinding.faceView.setFace(face)
            }
        }

        viewBinding.faceView.listener = object : FaceView.Listener {
            override fun onFaceClicked() {
                // The tap is logged with the sticker-pack-creation source before the parent is
                // asked to open the face picker.
                mira.logEventMainScreenFacePickerTapped(MiraFacepickerSource.CREATE_STICKERPACK)
                parentFragment?.onActivityResult(parentRequestCode, RESULT_CODE_FACEPICKER, null)
            }

            override fun onEditIconClicked() {
                // do nothing
            }
        }

        // Export events are defined in ExportStickerPackViewModel; each case maps one event to a
        // single UI action.
        viewModel.exportStickerPackEventsFlow.collectWhenResumed(viewLifecycleOwner) { event ->
            when (event) {
                is ExportStickerPackViewModel.ShowLoadingEvent -> {
                    showLoading(event.isLoading)
                }
                is ExportStickerPackViewModel.ShowErrorEvent -> {
                    managerErrorDialog.showErrorDialog(event.errorMessage)
                }
                is ExportStickerPackViewModel.ShowToastEvent -> {
                    showToast(event.message)
                }
                is ExportStickerPackViewModel.ExportToWhatsAppEvent -> {
                    exportWhatsAppStickerPack(event.intent)
                }
                is ExportStickerPackViewModel.ShowMonetizationOnboarding -> {
                    showMonetizationOnboarding()
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launchWhenResumed {
            viewModel.eventsFlow.collect { event ->
                when (event) {
                    is StickerPackViewModel.Event.ShowLocalStickerPackMenu -> {
                        // The three menu events carry different pack types, and Kotlin picks the
                        // matching showStickerPackMenu overload from the static type of
                        // stickerpack.
                        showStickerPackMenu(event.stickerpack)
                    }
                    is StickerPackViewModel.Event.ShowSuggestionStickerPackMenu -> {
                        showStickerPackMenu(event.stickerpack)
                    }
                    is StickerPackViewModel.Event.ShowExternalStickerPackMenu -> {
                        showStickerPackMenu(event.stickerpack)
                    }
                    is StickerPackViewModel.Event.Dismiss -> {
                        parentFragment?.onActivityResult(parentRequestCode, RESULT_CODE_DISMISS, null)
                    }
                    is StickerPackViewModel.Event.EditStickerPack -> {
                        // Editing is handled by the parent, which receives RESULT_CODE_EDIT with
                        // no data.
                        parentFragment?.onActivityResult(parentRequestCode, RESULT_CODE_EDIT, null)
                    }
                    is StickerPackViewModel.Event.ShareSticker -> {
                        shareSticker(event.data)
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // The view model is notified only after super.onResume.
        viewModel.onResume()
    }

    @Deprecated("Deprecated by Android")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Results, including the one for the WhatsApp export started with request code 200, go to
        // the view model after the superclass has handled them.
        viewModel.onActivityResult(requestCode, resultCode, data)
    }

    private fun showStickers(stickers: List<Sticker>) {
        viewBinding.emojisView.setStickersAll(stickers)
    }

    // The parent shares the sticker, with the arguments keys its share screen reads.
    private fun shareSticker(data: StickerPackViewModel.ShareStickerData) {
        val intent = Intent().apply {
            putExtra("com.velralia.core.StickerShareArguments.STICKER", data.sticker)
            putExtra("com.velralia.core.StickerShareArguments.SECTION", data.section)
            putExtra("com.velralia.core.StickerShareArguments.POSITION_IN_SECTION", data.positionInSection)
            // The pack name is the state flow's value at the moment of sharing, and the share
            // source is always WHATSAPP.
            putExtra("com.velralia.core.StickerShareArguments.STICKER_PACK_NAME", viewModel.stickerPackNameStateFlow.value)
            putExtra("com.velralia.core.StickerShareArguments.SHARE_SOURCE", MiraStickerSource.WHATSAPP)
        }

        // The intent is delivered as the data of a RESULT_CODE_SHARE result and is not started as
        // an activity here.
        parentFragment?.onActivityResult(parentRequestCode, RESULT_CODE_SHARE, intent)
    }

    private fun showToast(message: String) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show()
    }

    private fun exportWhatsAppStickerPack(intent: Intent) {
        try {
            // If no installed app can handle the intent, the ActivityNotFoundException is passed
            // to the view model as a failed add instead of crashing.
            startActivityForResult(intent, 200)
        } catch (e: ActivityNotFoundException) {
            viewModel.onStickerPackAddFailed(e)
        }
    }

    private fun showStickerPackMenu(stickerPack: StickerPackLocal) {
        // The menu is hosted by childFragmentManager under StickerPackMenuDialogFragment.TAG.
        StickerPackMenuDialogFragment.newInstance(stickerPack)
            .show(childFragmentManager, StickerPackMenuDialogFragment.TAG)
    }

    private fun showStickerPackMenu(stickerPack: StickerPackSuggestion) {
        // A suggestion pack is passed as its suggestion string plus a display name looked up in
        // the repository, not as the object itself.
        StickerPackMenuDialogFragment.newInstance(
            stickerPack.suggestion,
            repositoryStickerPackSuggestion.getStickerPackName(stickerPack)
        )
            .show(childFragmentManager, StickerPackMenuDialogFragment.TAG)
    }

    private fun showStickerPackMenu(stickerPack: StickerPackExternal) {
        StickerPackMenuDialogFragment.newInstance(stickerPack)
            .show(childFragmentManager, StickerPackMenuDialogFragment.TAG)
    }

    private fun showMonetizationOnboarding() {
        // Monetization onboarding is not shown here; the parent opens it when it receives
        // RESULT_CODE_MONETIZATION.
        parentFragment?.onActivityResult(parentRequestCode, RESULT_CODE_MONETIZATION, null)
    }
}
