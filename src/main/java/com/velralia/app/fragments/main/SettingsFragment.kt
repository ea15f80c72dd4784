/*
 * Runs the settings screen: each menu item in the data-bound layout gets a click handler, and most
 * handlers do not act themselves but call the parent fragment's onActivityResult with
 * parentRequestCode and one of the RESULT_CODE constants. A few actions stay local: opening the
 * store page, opening keyboard settings, showing the style dialog and sending feedback. Sending
 * feedback packs the debug log files into a tar.gz on an IO coroutine and then opens an email
 * chooser. Events from the ViewModel's channel and from the banners view are collected for the
 * view lifecycle and become loading or error dialogs, or a forwarded banner click.
 */
package com.velralia.app.fragments.main

import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.FileProvider
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.viewModels

import com.android.inputmethod.latin.settings.SettingsActivity
import com.velralia.app.R
import com.velralia.app.amplitude.AmplitudeModule
import com.velralia.app.databinding.FragmentSettingsBinding
import com.velralia.app.fragments.dialogs.ChangeFaceStyleDialogFragment
import com.velralia.app.views.BannersView
import com.velralia.app.views.main.settings.SettingsMenuItemView
import com.velralia.core.coroutines.forEach
import com.velralia.core.data.repository.DebugFileRepository
import com.velralia.core.data.repository.UserAgentRepository
import com.velralia.core.fragments.MirrorFragment
import com.velralia.core.kodein.KodeinViewModelFactory
import com.velralia.core.timber.DebugFileLoggerProvider
import com.velralia.core.utils.DevelopmentUtils
import com.velralia.mira.Mira

import java.io.File

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream
import org.apache.commons.compress.compressors.gzip.GzipCompressorOutputStream
import org.kodein.di.KodeinAware
import org.kodein.di.android.x.kodein
import org.kodein.di.generic.instance

import timber.log.Timber

class SettingsFragment : MirrorFragment(), KodeinAware {

    override val kodein by kodein()
    private val mira by instance<Mira>()
    private val amplitudeModule by instance<AmplitudeModule>()
    /**
     * The feedback action runs here so that writing the archive happens off the main thread;
     * nothing in this class cancels this scope.
     */
    internal val coroutineScope = CoroutineScope(Dispatchers.IO)

    /**
     * ViewModel.
     */
    private val viewModel by viewModels<SettingsViewModel> { KodeinViewModelFactory(kodein) }

    private val repositoryUserAgent by instance<UserAgentRepository>()
    private val repositoryDebugFile by instance<DebugFileRepository>()
    private val providerDebugFileLogger by instance<DebugFileLoggerProvider>()

    /**
     * Set in onCreateView, so reading it before that point throws.
     */
    private lateinit var dataBinding: FragmentSettingsBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        dataBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_settings, container, false)
        dataBinding.lifecycleOwner = viewLifecycleOwner
        dataBinding.viewModel = viewModel
        return dataBinding.root.rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        dataBinding.menuItemUnlockStickers.setOnClickListener { showMonetizationOnboarding() }
        // The separator line and the style item use the same flag in opposite branches, so both
        // are hidden together when isOblik is true.
        dataBinding.menuItemChangeStyleLine.visibility = if (DevelopmentUtils.isOblik) View.GONE else View.VISIBLE
        dataBinding.menuItemChangeStyle.visibility = if (!DevelopmentUtils.isOblik) View.VISIBLE else View.GONE
        dataBinding.menuItemChangeStyle.setOnClickListener { showChangeStyleDialog() }
        dataBinding.menuItemChangeLanguage.setOnClickListener { selectLocale() }
        dataBinding.menuItemShowRateDialog.setOnClickListener { reviewApp() }
        dataBinding.menuItemShareApp.setOnClickListener { shareApp() }
        dataBinding.menuItemPairedStickersManual.setOnClickListener { viewModel.openPairedStickersManual() }
        dataBinding.menuItemStickerPackExportManual.setOnClickListener { viewModel.openStickerPackExportManual() }
        dataBinding.menuItemInstagramStoryManual.setOnClickListener { viewModel.openInstagramStoryManual() }
        dataBinding.menuItemInstallKeyboard.setOnClickListener { installKeyboard() }
        dataBinding.menuItemKeyboardSettings.setOnClickListener { openKeyboardSettings() }
        // Feedback is a suspend function that writes files, so it is launched on the IO scope
        // rather than run in the click handler.
        dataBinding.menuItemSendFeedback.setOnClickListener { coroutineScope.launch { sendFeedback() } }
        dataBinding.menuItemWatermark.setListener(object : SettingsMenuItemView.Listener {
            override fun onCheckedChanged(isChecked: Boolean) {
                viewModel.onShowWatermarkChanged(isChecked)
            }
        })
        dataBinding.menuItemDeleteAccount.setOnClickListener { showDeleteAccountDialog() }
        dataBinding.viewSignUp.setListenerOnSignUpButtonClicked(::signIn)
        dataBinding.viewLogOut.setListenerOnLogOut(::logout)
        // A banner click goes to the parent with RESULT_CODE_BANNER_CLICKED, and the clicked
        // banner rides along under EXTRA_BANNER.
        dataBinding.viewBanners.receiveEventsChannel.forEach(viewLifecycleOwner) { event ->
            when (event) {
                is BannersView.Event.BannerClicked -> parentFragment?.onActivityResult(
                    parentRequestCode, RESULT_CODE_BANNER_CLICKED, Intent().apply {
                        putExtra(EXTRA_BANNER, event.banner)
                    }
                )
            }
        }

        // Only the loading and error events are handled here; any other event type is ignored.
        viewModel.eventsReceiveChannel.forEach(viewLifecycleOwner) { event ->
            when(event) {
                is SettingsViewModel.ShowLoadingDialogEvent -> showLoading(event.isLoading)
                is SettingsViewModel.ShowErrorMessageEvent -> showErrorDialog(event.errorMessage)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, not only the first opening, so the event is logged again each time
        // the user returns, before the ViewModel refreshes.
        mira.logEventProfileScreenOpened()
        viewModel.onFragmentResume()
    }

    private fun selectLocale() {
        // All of the forwarding actions follow this pattern: if there is no parent fragment, the
        // click does nothing.
        parentFragment?.onActivityResult(parentRequestCode, RESULT_CODE_SELECT_LOCALE, null)
    }

    private fun signIn() {
        parentFragment?.onActivityResult(parentRequestCode, RESULT_CODE_SIGN_IN, null)
    }

    private suspend fun sendFeedback() {
        // If the fragment is already detached when the coroutine runs, it stops before any file
        // work.
        val context = context ?: return
        // Flushing first makes buffered log lines reach the files before they are archived.
        providerDebugFileLogger.flush()

        val subject = context.resources.getString(R.string.profile_menu_item_send_feedback)
        val deviceId = amplitudeModule.deviceId()

        val body = StringBuilder()
        // The email body holds two lines, the device ID and the user agent; three more line breaks
        // are added when the body is put into the intent.
        body.append("Device ID: $deviceId").append("\n")
        body.append("User-Agent: ${repositoryUserAgent.userAgent}")

        // The archive has a fixed name in the logs folder, so each send overwrites the previous
        // one.
        val tarGz = File(repositoryDebugFile.dirLogs, "output.tar.gz")
        tarGz.outputStream().use {
            // The streams are layered as file, then gzip, then tar; the use blocks close them from
            // the inside out, so the tar data is written before the gzip trailer.
            GzipCompressorOutputStream(it).use { tarGz ->
                TarArchiveOutputStream(tarGz).use { tarOutputStream ->
                    repositoryDebugFile.files.forEach { file ->
                        val entry = tarOutputStream.createArchiveEntry(file, file.name)
                        tarOutputStream.putArchiveEntry(entry)

                        file.inputStream().use { fileInputStream -> fileInputStream.copyTo(tarOutputStream) }

                        tarOutputStream.closeArchiveEntry()
                    }
                    // finish writes the tar end records while the gzip stream is still open.
                    tarOutputStream.finish()
                }
            }
        }

        // getUriForFile throws IllegalArgumentException if the file lies outside the paths
        // configured for this authority.
        val uri = FileProvider.getUriForFile(context, context.getString(R.string.fileprovider_authority), tarGz)

        // ACTION_SENDTO with a mailto URI limits the chooser to apps that handle email.
        val intent = Intent(Intent.ACTION_SENDTO)
        intent.data = Uri.parse("mailto:")
        intent.putExtra(Intent.EXTRA_EMAIL, arrayOf<String>(FEEDBACK_EMAIL))
        intent.putExtra(Intent.EXTRA_SUBJECT, subject)
        intent.putExtra(Intent.EXTRA_TEXT, "$body\n\n\n")
        intent.putExtra(Intent.EXTRA_STREAM, uri)
        // The clip data together with FLAG_GRANT_READ_URI_PERMISSION gives the chosen app read
        // access to the archive URI.
        intent.clipData = ClipData.newRawUri("output.tar.gz", uri)
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

        context.startActivity(Intent.createChooser(intent, subject))
    }

    private fun reviewApp() {
        mira.logEventProfileAppReview()
        // When no app handles the market URI, the error is only logged and the tap has no visible
        // effect.
        try {
            context?.let {
                it.startActivity(createIntentForGooglePlay(it))
            }
        } catch (e: ActivityNotFoundException) {
            Timber.e(e)
        }
    }

    private fun createIntentForGooglePlay(context: Context) = Intent(
        Intent.ACTION_VIEW,
        Uri.parse(GOOGLE_PLAY_MARKET + context.packageName)
    ).apply {
        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
        addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
    }

    private fun shareApp() {
        mira.logEventProfileShareApp()
        parentFragment?.onActivityResult(parentRequestCode, RESULT_CODE_SHARE_APP, null)
    }

    private fun installKeyboard() {
        mira.logEventProfileInstallKeyboard()
        parentFragment?.onActivityResult(parentRequestCode, RESULT_CODE_INSTALL_KEYBOARD, null)
    }

    private fun logout() {
        parentFragment?.onActivityResult(parentRequestCode, RESULT_CODE_LOGOUT, null)
    }

    private fun openKeyboardSettings() {
        context?.startActivity(Intent(context, SettingsActivity::class.java))
    }

    private fun showChangeStyleDialog() {
        // requireFragmentManager throws IllegalStateException if the fragment is not attached to a
        // fragment manager.
        ChangeFaceStyleDialogFragment.newInstance().show(requireFragmentManager(), ChangeFaceStyleDialogFragment.TAG)
    }

    private fun showMonetizationOnboarding() {
        parentFragment?.onActivityResult(parentRequestCode, RESULT_CODE_MONETIZATION, null)
    }

    private fun showDeleteAccountDialog() {
        parentFragment?.onActivityResult(parentRequestCode, RESULT_CODE_DELETE_ACCOUNT_DIALOG, null)
    }

    companion object {

        /**
         * These values are the resultCode the parent receives, so each must stay unique and match
         * the parent's handling; for example, 0x0a is 10.
         */
        const val RESULT_CODE_LOGOUT = 0x02
        const val RESULT_CODE_SIGN_IN = 0x04
        const val RESULT_CODE_SHARE_APP = 0x05
        const val RESULT_CODE_INSTALL_KEYBOARD = 0x06
        const val RESULT_CODE_SELECT_LOCALE = 0x07
        const val RESULT_CODE_MONETIZATION = 0x08
        const val RESULT_CODE_DELETE_ACCOUNT_DIALOG = 0x09
        const val RESULT_CODE_BANNER_CLICKED = 0x0a

        const val EXTRA_BANNER = "banner"

        private const val FEEDBACK_EMAIL = "feedback@company.example"
        private const val GOOGLE_PLAY_MARKET = "market://details?id="

        @JvmStatic
        fun newInstance() = SettingsFragment()
    }
}
