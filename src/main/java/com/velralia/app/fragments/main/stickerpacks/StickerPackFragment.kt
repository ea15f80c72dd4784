/*
 * Shows one sticker pack, picked from the fragment arguments either as a local pack id or as a
 * suggestion string, and lets the user open its menu, share a sticker or export the pack.
 * StickerPackViewModel holds the loading and export logic; the fragment binds it to the layout,
 * forwards clicks to it, observes its LiveData and reads its export event channel. The fragment
 * never navigates itself: dismiss, edit, share, face picker and monetization all go to the parent
 * as parentFragment.onActivityResult with parentRequestCode and one of the RESULT_CODE constants.
 * A WhatsApp export starts an activity with request code 200, and its result flows back through
 * onActivityResult into the view model.
 */
package com.velralia.app.fragments.main.stickerpacks

import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.velralia.app.R
import com.velralia.app.databinding.FragmentStickerPackBinding
import com.velralia.app.fragments.dialogs.StickerPackMenuDialogFragment
import com.velralia.app.fragments.main.FaceMyselfViewModel
import com.velralia.app.views.export_stickers.StickerpackExportButtonsView
import com.velralia.core.coroutines.forEach
import com.velralia.core.data.Sticker
import com.velralia.core.data.StickerPackLocal
import com.velralia.core.data.StickerPackSuggestion
import com.velralia.core.data.repository.StickerPackSuggestionRepository
import com.velralia.core.fragments.MirrorFragment
import com.velralia.core.glide.GlideApp
import com.velralia.core.kodein.KodeinViewModelFactory
import com.velralia.mira.Mira
import com.velralia.mira.MiraFacepickerSource
import com.velralia.mira.MiraStickerSource
import org.kodein.di.KodeinAware
import org.kodein.di.android.x.kodein
import org.kodein.di.generic.instance

class StickerPackFragment : MirrorFragment(), KodeinAware {

    override val kodein by kodein()

    private val repositoryStickerPackSuggestion: StickerPackSuggestionRepository by instance()

    private val mira: Mira by instance()

    private lateinit var dataBinding: FragmentStickerPackBinding

    /**
     * Created on first access, which is the load call in onCreate. It is scoped to this fragment,
     * so on recreation ViewModelProviders returns the same instance and the load call runs against
     * it again.
     */
    private val viewModel: StickerPackViewModel by lazy {
        ViewModelProviders.of(this, KodeinViewModelFactory(kodein))
            .get(StickerPackViewModel::class.java)
    }

    /**
     * A second view model under the same fragment scope, used only to supply the face icon and
     * nothing about the pack.
     */
    private val viewModelFaceMyself: FaceMyselfViewModel by lazy {
        ViewModelProviders.of(this, KodeinViewModelFactory(kodein))
            .get(FaceMyselfViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The local id wins if both keys are present. With neither key nothing is loaded, since
        // the when has no else; the newInstance factories always set exactly one key.
        when {
            requireArguments().containsKey(ARGUMENT_STICKER_PACK_LOCAL_ID) -> {
                viewModel.loadStickerPackLocal(
                    requireArguments().getLong(ARGUMENT_STICKER_PACK_LOCAL_ID)
                )
            }

            requireArguments().containsKey(ARGUMENT_STICKER_PACK_SUGGESTION) -> {
                viewModel.loadStickerPackSuggestion(
                    requireArguments().getString(ARGUMENT_STICKER_PACK_SUGGESTION)!!
                )
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        dataBinding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_sticker_pack,
            container,
            false
        )
        // This lets the layout's binding expressions observe the view model's LiveData, and they
        // stop observing when the view is destroyed.
        dataBinding.lifecycleOwner = viewLifecycleOwner
        dataBinding.viewModel = viewModel

        // The binding root was inflated with attachToParent false and so has no parent; rootView
        // therefore resolves to the root itself.
        return dataBinding.root.rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        dataBinding.stickerPackToolbar.apply {
            setNavigationIcon(R.drawable.ic_back)

            // Back navigation only asks the parent to dismiss with RESULT_CODE_DISMISS and leaves
            // the removal to it.
            setNavigationOnClickListener {
                parentFragment?.onActivityResult(parentRequestCode, RESULT_CODE_DISMISS, null)
            }
        }

        dataBinding.buttonExportStickerPackToWhatsApp.apply {
            // The more-menu button is hidden, which is why onEditClicked below can stay empty.
            setMoreMenuVisibility(false)

            setListener(object : StickerpackExportButtonsView.Listener {
                override fun onTelegramExportClicked() {
                    viewModel.exportStickerPackToTelegram()
                }

                override fun onWhatsappExportClicked() {
                    viewModel.exportStickerPackToWhatsApp()
                }

                override fun onGboardExportClicked() {
                    viewModel.exportStickerPackToGboard()
                }

                override fun onEditClicked() {
                    // No edit action on this screen
                }
            })
        }

        // Menu
        dataBinding.buttonStickerPackMenu.setOnClickListener { viewModel.onShowStickerPackMenuClicked() }

        // Stickers
        dataBinding.emojisView.setListenerOnStickerClick(viewModel::onStickerClicked)
        // A long click is routed to the same handler as a normal click.
        dataBinding.emojisView.setListenerOnStickerLongClick(viewModel::onStickerClicked)
        // Each observer is registered against the view lifecycle, wrapped in a LifecycleOwner
        // lambda, so it is removed when the view is destroyed and a recreated view does not pile
        // up observers.
        viewModel.stickerLive.observe(LifecycleOwner { viewLifecycleOwner.lifecycle }, Observer(::showStickers))

        // Both menu LiveData feed showStickerPackMenu, and Kotlin picks the overload by the
        // element type: StickerPackLocal or StickerPackSuggestion.
        viewModel.stickerPackLocalMenuLive.observe(LifecycleOwner { viewLifecycleOwner.lifecycle }, Observer(::showStickerPackMenu))
        viewModel.stickerPackSuggestionMenuLive.observe(LifecycleOwner { viewLifecycleOwner.lifecycle }, Observer(::showStickerPackMenu))

        // Dismiss
        viewModel.dismissLive.observe(LifecycleOwner { viewLifecycleOwner.lifecycle }, Observer { _ ->
            parentFragment?.onActivityResult(parentRequestCode, RESULT_CODE_DISMISS, null)
        })

        // Edit
        viewModel.editStickerPackLive.observe(LifecycleOwner { viewLifecycleOwner.lifecycle }, Observer {
            parentFragment?.onActivityResult(parentRequestCode, RESULT_CODE_EDIT, null)
        })

        // Check for app installations
        viewModel.isAppsInstalledLive.observe(LifecycleOwner { viewLifecycleOwner.lifecycle }, Observer {
            // The observed value goes straight into the export view's setExportButtonsVisibility.
            dataBinding.buttonExportStickerPackToWhatsApp.setExportButtonsVisibility(it)
        })

        // Share
        viewModel.shareStickerLive.observe(LifecycleOwner { viewLifecycleOwner.lifecycle }, Observer {
            // These extras carry the share arguments to the parent under RESULT_CODE_SHARE.
            val data = Intent().apply {
                putExtra("com.velralia.core.StickerShareArguments.STICKER", it.sticker)
                putExtra("com.velralia.core.StickerShareArguments.SECTION", it.section)
                putExtra("com.velralia.core.StickerShareArguments.POSITION_IN_SECTION", it.positionInSection)
                putExtra(
                    "com.velralia.core.StickerShareArguments.STICKER_PACK_NAME",
                    viewModel.stickerPackNameLive.value as String?
                )
                // The share source is always WHATSAPP, whatever the click came from.
                putExtra("com.velralia.core.StickerShareArguments.SHARE_SOURCE", MiraStickerSource.WHATSAPP)
            }

            parentFragment?.onActivityResult(parentRequestCode, RESULT_CODE_SHARE, data)
        })

        // Facepicker
        viewModelFaceMyself
            .liveDataFaceMyself
            .observe(LifecycleOwner { viewLifecycleOwner.lifecycle }, Observer { face ->
                GlideApp.with(this)
                    .load(face.iconUrl)
                    .dontAnimate()
                    .into(dataBinding.imageViewFaceMyself)
            })

        dataBinding.layoutContainerImageMyself.setOnClickListener {
            // The analytics event is logged before the parent is told to open the face picker.
            mira.logEventMainScreenFacePickerTapped(MiraFacepickerSource.CREATE_STICKERPACK)

            parentFragment?.onActivityResult(parentRequestCode, RESULT_CODE_FACEPICKER, null)
        }

        // Export events
        viewModel.exportStickerPackEventReceiveChannel.forEach(viewLifecycleOwner) { event ->
            when (event) {
                is ExportStickerPackViewModel.ShowLoadingEvent -> {
                    showLoading(event.isLoading)
                }
                is ExportStickerPackViewModel.ShowErrorEvent -> {
                    showError(event.errorMessage)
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
    }

    override fun onResume() {
        super.onResume()

        // Lets the view model refresh on every resume, for example after returning from an export
        // app.
        viewModel.onResume()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Delivers the result of the request-code-200 export launch to the view model, which
        // decides how to handle it.
        viewModel.onActivityResult(requestCode, resultCode, data)
    }

    private fun showStickers(stickers: List<Sticker>) {
        dataBinding.emojisView.setStickersAll(stickers)
    }

    private fun showError(errorMessage: String) {
        showErrorDialog(errorMessage)
    }

    private fun showToast(message: String) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show()
    }

    private fun exportWhatsAppStickerPack(intent: Intent) {
        try {
            // Throws ActivityNotFoundException when no installed app handles the export intent;
            // that case is reported to the view model instead of crashing.
            startActivityForResult(intent, 200)
        } catch (e: ActivityNotFoundException) {
            viewModel.onStickerPackAddFailed(e)
        }
    }

    private fun showStickerPackMenu(stickerPack: StickerPackLocal) {
        StickerPackMenuDialogFragment
            .newInstance(stickerPack)
            .show(childFragmentManager, StickerPackMenuDialogFragment.TAG)
    }

    private fun showStickerPackMenu(stickerPack: StickerPackSuggestion) {
        StickerPackMenuDialogFragment
            .newInstance(
                stickerPack.suggestion,
                repositoryStickerPackSuggestion.getStickerPackName(stickerPack)
            )
            .show(childFragmentManager, StickerPackMenuDialogFragment.TAG)
    }
    private fun showMonetizationOnboarding() {
        // Monetization onboarding is delegated to the parent like the other outcomes, with no data
        // attached.
        parentFragment?.onActivityResult(parentRequestCode, RESULT_CODE_MONETIZATION, null)
    }
    companion object {
        private const val ARGUMENT_STICKER_PACK_LOCAL_ID = "sticker_pack_local_id"
        private const val ARGUMENT_STICKER_PACK_SUGGESTION = "sticker_pack_suggestion"

        /**
         * The parent reads these codes together with parentRequestCode to tell which action this
         * fragment is asking for.
         */
        const val RESULT_CODE_DISMISS = 1
        const val RESULT_CODE_FACEPICKER = 2
        const val RESULT_CODE_EDIT = 3
        const val RESULT_CODE_SHARE = 4
        const val RESULT_CODE_MONETIZATION = 5

        /**
         * Sets only the local id key, which selects the first branch in onCreate.
         */
        fun newInstance(stickerPackLocalId: Long) =
            StickerPackFragment().apply {
                arguments = Bundle().apply {
                    putLong(ARGUMENT_STICKER_PACK_LOCAL_ID, stickerPackLocalId)
                }
            }

        /**
         * Sets only the suggestion key, which selects the second branch in onCreate.
         */
        fun newInstance(stickerPackSuggestion: String) =
            StickerPackFragment().apply {
                arguments = Bundle().apply {
                    putString(ARGUMENT_STICKER_PACK_SUGGESTION, stickerPackSuggestion)
                }
            }
    }
}
