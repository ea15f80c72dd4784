/*
 * Hosts the app's fragment container and connects the activity lifecycle to view models and
 * injected services. onCreate starts billing, reports app opens, passes the intent and saved state
 * to MainActivityViewModel, then subscribes to error-dialog, progress-bar, snackbar, IntentService
 * and navigation streams bound to the lifecycle. Branch sessions start in onStart and restart on
 * each new intent, and referral params go to the view model. The view model decides when to clear
 * the back stack or show the initial fragment, which depends on the stored profile.
 */
package com.velralia.app.activities

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.fragment.app.FragmentManager
import co.lokalise.android.sdk.core.LokaliseContextWrapper
import com.velralia.core.ErrorDialogManager
import com.velralia.core.IntentService
import com.velralia.app.R
import com.velralia.app.SnackbarManager
import com.velralia.app.fragments.emojimaker.navigation.EmojiStartupNavigationFragment
import com.velralia.app.fragments.main.ErrorDialogViewModel
import com.velralia.app.fragments.main.MainNavigationFragment
import com.velralia.app.fragments.main.ProgressBarViewModel
import com.velralia.app.utils.toException
import com.velralia.core.ProfileStorage
import com.velralia.core.coroutines.collectWhenResumed
import com.velralia.core.coroutines.forEach
import com.velralia.core.data.repository.BillingService
import com.velralia.core.fragments.FragmentContainerIdSource
import com.velralia.core.fragments.dialogs.AlertDialogFragment
import com.velralia.core.kodein.KodeinViewModelFactory
import com.yandex.metrica.YandexMetrica
import io.branch.referral.Branch
import org.kodein.di.KodeinAware
import org.kodein.di.android.kodein
import org.kodein.di.generic.instance
import timber.log.Timber

class MainActivity : MirrorActivity(), KodeinAware, FragmentContainerIdSource {
    override val kodein by kodein()

    private val profileStorage: ProfileStorage by instance()

    private val managerSnackbar: SnackbarManager by instance()

    /**
     * On success, non-null referral params go to the view model. On error, the error is only
     * logged and no params are processed.
     */
    private val branchReferralInitListener = Branch.BranchReferralInitListener { referringParams, error ->
        if (error == null) {
            if (referringParams != null) {
                viewModel.processBranchReferringParams(referringParams)
            }
        } else {
            Timber.e(error.toException())
        }
    }

    private val serviceBilling: BillingService by instance()

    private val serviceIntent: IntentService by instance()

    /**
     * Each view model is built by a factory backed by this activity's Kodein container, and is
     * created on first access.
     */
    private val viewModel by viewModels<MainActivityViewModel> { KodeinViewModelFactory(kodein) }
    private val viewModelErrorDialog by viewModels<ErrorDialogViewModel> { KodeinViewModelFactory(kodein) }
    private val viewModelProgressBar by viewModels<ProgressBarViewModel> { KodeinViewModelFactory(kodein) }

    /**
     * Wraps the base context with Lokalise so that resource lookups go through its wrapper.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LokaliseContextWrapper.wrap(newBase))
    }

    /**
     * Keeps only the requested uiMode and takes every other field from the base context's
     * configuration. For example, a night-mode override keeps its uiMode but gets locale and the
     * rest from the base resources. A null override passes through unchanged.
     */
    override fun applyOverrideConfiguration(overrideConfiguration: Configuration?) {
        if (overrideConfiguration != null) {
            val uiMode = overrideConfiguration.uiMode
            overrideConfiguration.setTo(baseContext.resources.configuration)
            overrideConfiguration.uiMode = uiMode
        }
        super.applyOverrideConfiguration(overrideConfiguration)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        // Replaces the stored intent so that later intent reads, such as intent?.data in onStart,
        // see this intent instead of the launch one.
        setIntent(intent)

        viewModel.onActivityNewIntent(intent)

        // Branch
        try {
            // Restarts the Branch session for the new intent. Any throwable is logged and not
            // rethrown.
            Branch.sessionBuilder(this)
                    .withCallback(branchReferralInitListener)
                    .reInit()
        } catch (e: Throwable) {
            Timber.e(e)
        }

        // Each new intent delivered to this activity is reported as an app open.
        YandexMetrica.reportAppOpen(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate and setContentView so that inflated views use it.
        setTheme(R.style.VelraLia)

        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_main)

        // The store connection (the older BillingRepository.start(activity) stays out of the build)
        serviceBilling.setActivity(this)
        // The billing service receives this activity before start() is called.
        serviceBilling.start()

        // App open (not restored from saved state)
        if (savedInstanceState == null) {
            // Only a fresh create counts as an app open; recreation passes a non-null bundle and
            // is skipped.
            YandexMetrica.reportAppOpen(this)
        }

        viewModel.onActivityCreate(intent, savedInstanceState)

        // Error Dialog
        viewModelErrorDialog.eventsReceiveChannel.forEach(lifecycle) { event ->
            when (event) {
                is ErrorDialogManager.Event.ShowErrorMessageEvent -> {
                    // Any error dialog already shown under the tag is dismissed first, so a new
                    // error replaces the old dialog instead of stacking on it.
                    val currentFragment = supportFragmentManager.findFragmentByTag(ERROR_DIALOG_TAG)
                    if (currentFragment is AlertDialogFragment) {
                        currentFragment.dismiss()
                    }

                    AlertDialogFragment.createWithErrorMessage(event.errorMessage).show(supportFragmentManager, ERROR_DIALOG_TAG)
                }
                else -> Unit
            }
        }

        // Progress Bar
        val progressBar = findViewById<View>(R.id.progressBar)
        // The progress bar switches between VISIBLE and GONE; GONE also frees its layout space.
        viewModelProgressBar.isProgressBarVisibleStateFlow.collectWhenResumed(lifecycle) { isVisible ->
            progressBar.visibility = if (isVisible) View.VISIBLE else View.GONE
        }

        // Snackbar from SnackbarManager
        managerSnackbar.eventsReceiveChannel.forEach(lifecycle, SnackbarEventHandler(this))

        // Activities that use cases start through IntentService, and the results they wait for
        serviceIntent.eventsFlow.collectWhenResumed(lifecycle) { event ->
            when (event) {
                is IntentService.Event.StartActivity -> startActivity(event.intent)
            }
        }
        // Results of these launches return through onActivityResult, which hands them back to
        // serviceIntent.
        serviceIntent.activityResultRequestFlow.collectWhenResumed(lifecycle) { request ->
            startActivityForResult(request.intent, request.requestCode, request.options)
        }

        // The view model drives navigation: it either empties the back stack or places the initial
        // fragment.
        viewModel.eventsReceiveChannel.forEach(lifecycle) { event ->
            when (event) {
                is MainActivityViewModel.Event.ClearBackStack               -> clearBackStack()
                is MainActivityViewModel.Event.NavigateToInitialFragment    -> showInitialFragment(event.deeplink)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Every result is forwarded, so serviceIntent has to match the request code itself.
        serviceIntent.onActivityResult(requestCode, resultCode, data)
    }

    override fun onStart() {
        super.onStart()

        try {
            Branch.sessionBuilder(this)
                    .withCallback(branchReferralInitListener)
                    .withData(intent?.data)
                    .init()
        } catch (e: Throwable) {
            Timber.e(e)
        }
    }

    override fun onResume() {
        super.onResume()

        // Set after super.onResume and cleared before super.onPause, so it is true only between
        // those two calls.
        IS_RESUMED = true

        viewModel.onActivityResume()
    }

    override fun onPause() {
        IS_RESUMED = false

        viewModel.onActivityPause()

        super.onPause()
    }

    override fun onDestroy() {
        viewModel.onActivityDestroy()

        super.onDestroy()
    }

    /**
     * Pending transactions run first so they are on the stack, then id 0 with the inclusive flag
     * pops every entry.
     */
    private fun clearBackStack() {
        supportFragmentManager.executePendingTransactions()
        supportFragmentManager.popBackStackImmediate(0, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        supportFragmentManager.beginTransaction()
    }

    private fun showInitialFragment(deeplink: Uri?) {
        // The profile decides between the main screen and the startup flow. Only the main screen
        // receives the deeplink.
        val fragment = if (profileStorage.isAllowedMoveToMainScreen()) {
            MainNavigationFragment.newInstance(deeplink = deeplink, allowDisplayKeyboardOnboarding = true)
        } else {
            EmojiStartupNavigationFragment.newInstance()
        }

        supportFragmentManager
                .beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .commit()
    }

    /**
     * Swaps in the startup flow whatever the profile says. Like showInitialFragment, it does not
     * add to the back stack.
     */
    fun forceStartup() {
        supportFragmentManager
                .beginTransaction()
                .replace(R.id.fragment_container, EmojiStartupNavigationFragment.newInstance())
                .commit()
    }

    companion object {
        /**
         * Mutable static flag shared by all instances and readable from anywhere.
         */
        var IS_RESUMED: Boolean = false

        private const val ERROR_DIALOG_TAG = "com.velralia.app.ErrorDialog"
    }

    /**
     * The same container id that the replace transactions in this class use.
     */
    override val fragmentContainerId: Int
        get() = R.id.fragment_container
}
