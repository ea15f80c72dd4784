/*
 * Decides in the background whether to show the Google Play in-app review dialog, and shows it if
 * so. `requestReview` runs every check off the main thread: Play services are present, the remote
 * flag is on, more than a day has passed since the last attempt, and enough stickers have been
 * sent. Only then does it fetch a `ReviewInfo` and hand it to `showRateMe`. `showRateMe` launches
 * the flow on the activity passed to `setActivity`, so that call must come first or the dialog is
 * silently skipped. Failures are logged with Timber and never rethrown.
 */
package com.velralia.app.review

import android.app.Activity
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.velralia.core.ApplicationContext
import com.velralia.core.ProfileStorage
import com.velralia.core.data.repository.RemoteConfigRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await
import timber.log.Timber
import java.lang.ref.WeakReference
import java.util.Date

class RequestReviewUseCaseImpl(
    private val context: ApplicationContext,
    private val managerReview: ReviewManager,
    private val profileStorage: ProfileStorage,
    private val remoteConfigRepository: RemoteConfigRepository
) : RequestReviewUseCase {

    /**
     * The SupervisorJob keeps one failed `requestReview` coroutine from cancelling the scope for
     * later calls.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    /**
     * Held weakly so this object does not keep a finished activity alive; it stays null until
     * `setActivity` is called.
     */
    private var weakActivity: WeakReference<Activity>? = null

    override fun setActivity(activity: Activity) {
        weakActivity = WeakReference(activity)
    }

    override fun requestReview() {
        coroutineScope.launch {
            // No Google Play Services
            val isGooglePlayServicesAvailable = GoogleApiAvailability.getInstance()
                .isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS
            if (!isGooglePlayServicesAvailable) {
                return@launch
            }

            // Determine if more than one day has passed since last rate request
            val lastRateRequestDate = profileStorage.lastAppRateRequestDate ?: Date(0)
            val nowDate = Date().time
            // With no stored date, `Date(0)` makes the difference equal to the whole epoch time,
            // so the first request always passes the day check.
            val dateDiff = nowDate - lastRateRequestDate.time
            // This is 24 × 60 × 60 × 1000. For example, an attempt 23 hours ago gives 82,800,000,
            // which is not greater, so the request stops here.
            val oneDayInMillis = 86_400_000
            val requestWasMoreThanOneDayAgo = dateDiff > oneDayInMillis

            // Determine if number of stickers is above limit of rate dialog showing
            val repoDisplayDialog = remoteConfigRepository.showRateDialog
            val stickersSent = profileStorage.getStickersSentTotal()
            val sharesToDisplayAfter = remoteConfigRepository.appRateSharesToDisplayAfter
            // Inclusive: with a threshold of 5, exactly 5 stickers sent is enough.
            val stickersSentCountIsEnough = stickersSent >= sharesToDisplayAfter

            // Check everything to display rate me dialog
            val needToDisplayRateMeDialog =
                repoDisplayDialog && requestWasMoreThanOneDayAgo && stickersSentCountIsEnough
            if (!needToDisplayRateMeDialog) {
                return@launch
            }

            // Create review info
            val reviewInfo: ReviewInfo
            // The date is stored before the request, so a failed or skipped attempt still blocks
            // another try for a day.
            try {
                // Display dialog only once a day
                profileStorage.lastAppRateRequestDate = Date()
                // Request review info
                reviewInfo = managerReview.requestReviewFlow().await()
            } catch (throwable: Throwable) {
                // Log caught exception
                Timber.e(throwable, "Failed to get review info.")
                return@launch
            }

            try {
                // Display rate me dialog
                showRateMe(reviewInfo)
            } catch (throwable: Throwable) {
                // Log caught exception
                Timber.e(throwable, "Failed to get review info.")
            }

        }
    }

    private fun showRateMe(reviewInfo: ReviewInfo) {
        try {
            // A missing or collected activity ends here without logging, after the date has
            // already been recorded.
            val activity = weakActivity?.get() ?: return
            managerReview
                .launchReviewFlow(activity, reviewInfo)
                .addOnCompleteListener { task ->
                    val isSuccessful = task.isSuccessful
                    val exception = task.exception
                    // The listener runs when the flow completes; only a failed task that carries
                    // an exception is logged.
                    if (!isSuccessful && exception != null) {
                        Timber.e(exception, "Failed to complete review flow.")
                    }
                }
        } catch (throwable: Throwable) {
            Timber.e(throwable, "Failed to launch review flow.")
        }
    }
}
