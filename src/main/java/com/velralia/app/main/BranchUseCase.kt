/*
 * Starts and restarts a Branch session for an activity and turns its referring parameters into
 * in-app navigation. init and reInit register the same listener. When Branch reports success with
 * parameters, a shared-face link is rebuilt as a deep link by AddFaceUrlRepository and handed to
 * InitialScreenUseCase. Branch errors are logged as exceptions, and any throwable from starting a
 * session is caught and logged rather than rethrown.
 */
package com.velralia.app.main

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.velralia.app.feature.friendmoji.AddFaceUrlRepository
import com.velralia.app.utils.toException
import io.branch.referral.Branch
import io.branch.referral.BranchError
import org.json.JSONObject
import timber.log.Timber

class BranchUseCase(
    private val useCaseInitialScreen: InitialScreenUseCase,
    private val repositoryAddFaceUrl: AddFaceUrlRepository,
) {

    private val branchReferralInitListener: Branch.BranchReferralInitListener =
        object : Branch.BranchReferralInitListener {

            override fun onInitFinished(referringParams: JSONObject?, error: BranchError?) {
                if (error == null) {
                    if (referringParams != null) {
                        processBranchReferringParams(referringParams)
                    }
                } else {
                    Timber.e(error.toException())
                }
            }
        }

    fun init(activity: Activity, intent: Intent?) = try {
        Branch.sessionBuilder(activity)
            .withCallback(branchReferralInitListener)
            .withData(intent?.data)
            .init()
    } catch (throwable: Throwable) {
        Timber.e(throwable)
    }

    fun reInit(activity: Activity, intent: Intent?) {
        try {
            // A restart happens only when the intent explicitly asks for a new session through a
            // true branch_force_new_session extra; otherwise the call does nothing.
            if (intent != null &&
                intent.hasExtra("branch_force_new_session") &&
                intent.getBooleanExtra("branch_force_new_session", false)
            ) {
                Branch.sessionBuilder(activity)
                    .withCallback(branchReferralInitListener)
                    .reInit()
            }
        } catch (throwable: Throwable) {
            Timber.e(throwable)
        }
    }

    private fun processBranchReferringParams(referringParams: JSONObject) {
        // Only links whose canonical identifier starts with share_face/ lead anywhere; any other
        // link, or one without the key, is ignored.
        val canonicalIdentifier = referringParams.optString("\$canonical_identifier")

        if (canonicalIdentifier.startsWith("share_face/")) {
            val faceId = referringParams.optString("share_face_id")
            val url = referringParams.optString("\$og_image_url")

            val deepLink = Uri.parse(
                repositoryAddFaceUrl
                    .create(faceId, url)
            )

            useCaseInitialScreen.navigateToInitialScreen(deepLink)
        }
    }
}
