/*
 * Wires the settings list to its view model and hands navigation outward. Four flows feed it: the
 * view model's state drives which rows show, and adapter events become row actions or banner
 * clicks. View-model events show a loading or error dialog. Bus events from SettingsApi become
 * onActivityResult calls on the parent fragment or direct activity launches. Results go under
 * parentRequestCode, except the face-style choice, which uses its own request code and carries the
 * style as an extra.
 */
package com.velralia.app.feature.settings

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.android.inputmethod.latin.settings.SettingsActivity
import com.velralia.app.feature.settings.databinding.FragmentSettingsBinding
import com.velralia.core.coroutines.collectWhenResumed
import com.velralia.core.fragments.MirrorFragment
import com.velralia.core.kodein.KodeinViewModelFactory
import com.velralia.mira.Mira
import org.kodein.di.KodeinAware
import org.kodein.di.android.x.closestKodein
import org.kodein.di.generic.instance
import timber.log.Timber

/**
 * The Settings tab: the rows of SettingsRecyclerViewAdapter, driven by SettingsViewModel. The
 * navigation the view models send through the settings event bus is handed on to the parent
 * (EmojisNavigationFragment) by the result codes its presenter dispatches on.
 */
class SettingsFragment : MirrorFragment(), KodeinAware {

    override val kodein by closestKodein()

    private val mira: Mira by instance()

    private val apiSettings: SettingsApi by instance()

    /**
     * Scoped to this fragment and built by the Kodein factory, so it outlives configuration
     * changes.
     */
    private val viewModel by viewModels<SettingsViewModel> { KodeinViewModelFactory(kodein) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflated without attaching; onViewCreated binds the returned root again to reach its
        // views.
        return FragmentSettingsBinding.inflate(inflater, container, false).root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val binding = FragmentSettingsBinding.bind(view)
        // The adapter starts from the state the view model holds now; later states arrive through
        // settingsStateFlow.
        val adapter = SettingsRecyclerViewAdapter(viewModel.settingsState)
        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        binding.recyclerView.adapter = adapter

        viewModel.settingsStateFlow.collectWhenResumed(viewLifecycleOwner) { state ->
            adapter.setItemsVisibilityState(state)
        }

        // Row taps become actions handled here; banner taps go straight to the view model.
        adapter.eventsFlow.collectWhenResumed(viewLifecycleOwner) { event ->
            when (event) {
                is SettingsRecyclerViewAdapter.Event.ActionEvent -> onAction(event.action)
                is SettingsRecyclerViewAdapter.Event.BannerClickedEvent -> viewModel.onBannerClick(event.banner)
            }
        }

        viewModel.eventsFlow.collectWhenResumed(viewLifecycleOwner) { event ->
            when (event) {
                is SettingsViewModel.ShowLoadingDialogEvent -> showLoading(event.isLoading)
                is SettingsViewModel.ShowErrorMessageEvent -> showErrorDialog(event.errorMessage)
            }
        }

        // The bus is a single channel, so each event sent by a settings view model, the style
        // dialog included, is handled once, by this collector.
        apiSettings.eventsFlow.collectWhenResumed(viewLifecycleOwner) { event -> onSettingsEvent(event) }
    }

    override fun onResume() {
        super.onResume()
        // Logged on every resume, not just the first display.
        mira.logEventProfileScreenOpened()
        viewModel.onFragmentResume()
    }

    /**
     * Most actions only call the view model, which reports back through the bus. CHANGE_STYLE and
     * REVIEW_APP are handled here directly.
     */
    private fun onAction(action: SettingsRecyclerViewAdapter.Action) {
        when (action) {
            SettingsRecyclerViewAdapter.Action.DEVELOPER_ACTION_USE_AMPLITUDE_SESSION_TRACKING ->
                viewModel.toggleDeveloperActionUseAmplitudeSessionTracking()
            SettingsRecyclerViewAdapter.Action.CHANGE_STYLE ->
                ChangeFaceStyleDialogFragment.newInstance().show(childFragmentManager, ChangeFaceStyleDialogFragment.TAG)
            SettingsRecyclerViewAdapter.Action.CHANGE_LANGUAGE -> viewModel.onSelectLocaleClick()
            SettingsRecyclerViewAdapter.Action.TOGGLE_WATERMARK -> viewModel.toggleIsWatermarkEnabled()
            SettingsRecyclerViewAdapter.Action.TOGGLE_TRANSPARENT_BACKGROUND -> viewModel.toggleIsTransparentBackgroundEnabled()
            SettingsRecyclerViewAdapter.Action.TOGGLE_PRINT_QUALITY -> viewModel.toggleIsPrintQualityEnabled()
            SettingsRecyclerViewAdapter.Action.BUY_PREMIUM -> viewModel.onShowMonetizationOnboardingClick()
            SettingsRecyclerViewAdapter.Action.SEND_FEEDBACK -> viewModel.onSendFeedbackClick()
            SettingsRecyclerViewAdapter.Action.SHOW_HOWTO_CREATE_PAIRED_STICKERS -> viewModel.openPairedStickersManual()
            SettingsRecyclerViewAdapter.Action.SHOW_HOWTO_CREATE_STICKER_PACK -> viewModel.openStickerPackExportManual()
            SettingsRecyclerViewAdapter.Action.SHOW_HOWTO_CREATE_STORY -> viewModel.openInstagramStoryManual()
            SettingsRecyclerViewAdapter.Action.REVIEW_APP -> reviewApp()
            SettingsRecyclerViewAdapter.Action.INVITE_FRIENDS -> viewModel.onShareAppClick()
            SettingsRecyclerViewAdapter.Action.INSTALL_KEYBOARD -> viewModel.onInstallKeyboardClick()
            SettingsRecyclerViewAdapter.Action.SHOW_KEYBOARD_SETTINGS -> viewModel.onOpenKeyboardSettingsClick()
            SettingsRecyclerViewAdapter.Action.SIGN_IN -> viewModel.onSignInClick()
            SettingsRecyclerViewAdapter.Action.LOG_OUT -> viewModel.onLogoutClick()
            SettingsRecyclerViewAdapter.Action.DELETE_ACCOUNT -> viewModel.onDeleteAccountClick()
        }
    }

    private fun onSettingsEvent(event: SettingsEvent) {
        when (event) {
            is SettingsEvent.ChangeFaceStyle -> parentFragment?.onActivityResult(
                REQUEST_CODE_CHANGE_FACE_STYLE, RESULT_CODE_FACE_STYLE_SELECTED,
                Intent().putExtra(EXTRA_FACE_STYLE, event.faceStyle)
            )
            // These pass no data; the parent tells them apart by result code alone.
            SettingsEvent.DeleteAccount -> sendResult(RESULT_CODE_DELETE_ACCOUNT_DIALOG)
            SettingsEvent.ShowMonetizationOnboarding -> sendResult(RESULT_CODE_MONETIZATION)
            SettingsEvent.SelectLocale -> sendResult(RESULT_CODE_SELECT_LOCALE)
            SettingsEvent.ShareApp -> sendResult(RESULT_CODE_SHARE_APP)
            SettingsEvent.SignIn -> sendResult(RESULT_CODE_SIGN_IN)
            SettingsEvent.Logout -> sendResult(RESULT_CODE_LOGOUT)
            SettingsEvent.InstallKeyboard -> sendResult(RESULT_CODE_INSTALL_KEYBOARD)
            // The parent opens these two by the banner they stand for.
            SettingsEvent.ShowConstructor -> sendBanner(com.velralia.app.BannerEnum.SHOW_CONSTRUCTOR)
            SettingsEvent.ExportStickerPack -> sendBanner(com.velralia.app.BannerEnum.EXPORT_STICKER_PACK)
            // Opens the keyboard's settings screen itself instead of asking the parent.
            SettingsEvent.OpenKeyboardSettings -> startActivity(Intent(requireContext(), SettingsActivity::class.java))
        }
    }

    /**
     * Calls the parent's onActivityResult directly under parentRequestCode; data stays null unless
     * a caller adds extras.
     */
    private fun sendResult(resultCode: Int, data: Intent? = null) {
        // With no parent fragment these requests do nothing.
        parentFragment?.onActivityResult(parentRequestCode, resultCode, data)
    }

    /**
     * Takes com.velralia.app.BannerEnum, not the BannerEnum of this package that banner clicks in
     * the list carry.
     */
    private fun sendBanner(banner: com.velralia.app.BannerEnum) {
        sendResult(RESULT_CODE_BANNER_CLICKED, Intent().putExtra(EXTRA_BANNER, banner))
    }

    private fun reviewApp() {
        // Logged before the launch, so it is counted even when no store app can open the link.
        mira.logEventProfileAppReview()
        try {
            startActivity(createIntentForGooglePlay(requireContext()))
        } catch (e: ActivityNotFoundException) {
            // Thrown when no installed app handles the market link; it is only logged and the user
            // sees nothing.
            Timber.e(e)
        }
    }

    /**
     * The link is the market prefix plus this app's package name, so it opens this app's own store
     * page.
     */
    private fun createIntentForGooglePlay(context: Context) = Intent(
        Intent.ACTION_VIEW,
        Uri.parse(GOOGLE_PLAY_MARKET + context.packageName)
    ).apply {
        // The store opens in a task of its own, reset and cleared to the top if one already
        // exists.
        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
        addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
    }

    companion object {

        /**
         * The parent dispatches on these values, so each must stay distinct.
         */
        const val RESULT_CODE_LOGOUT = 0x02
        const val RESULT_CODE_SIGN_IN = 0x04
        const val RESULT_CODE_SHARE_APP = 0x05
        const val RESULT_CODE_INSTALL_KEYBOARD = 0x06
        const val RESULT_CODE_SELECT_LOCALE = 0x07
        const val RESULT_CODE_MONETIZATION = 0x08
        const val RESULT_CODE_DELETE_ACCOUNT_DIALOG = 0x09
        /**
         * The only code sent with data; the banner travels in EXTRA_BANNER.
         */
        const val RESULT_CODE_BANNER_CLICKED = 0x0a

        /**
         * The request the parent reads a chosen face style under (EmojisNavigationFragment's
         * REQUEST_CODE_CHANGE_FACE_STYLE), with the style in EXTRA_FACE_STYLE.
         */
        const val REQUEST_CODE_CHANGE_FACE_STYLE = 9
        /**
         * The result code paired with REQUEST_CODE_CHANGE_FACE_STYLE.
         */
        const val RESULT_CODE_FACE_STYLE_SELECTED = 1
        const val EXTRA_FACE_STYLE = "face_style"

        /**
         * The key under which the parent reads the banner for RESULT_CODE_BANNER_CLICKED.
         */
        const val EXTRA_BANNER = "banner"

        private const val GOOGLE_PLAY_MARKET = "market://details?id="

        /**
         * Lets Java callers use SettingsFragment.newInstance() without going through Companion.
         */
        @JvmStatic
        fun newInstance() = SettingsFragment()
    }
}
