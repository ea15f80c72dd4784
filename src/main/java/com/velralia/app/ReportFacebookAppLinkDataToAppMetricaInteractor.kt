/*
 * Forwards Facebook app-link targets to AppMetrica: a deferred link arrives later through a
 * callback and is reported as a referral URL, while a link on the launching activity is reported
 * as an app open.
 */
package com.velralia.app

import android.app.Activity

import com.facebook.applinks.AppLinkData
import com.velralia.core.ApplicationContext

import io.appmetrica.analytics.AppMetrica

class ReportFacebookAppLinkDataToAppMetricaInteractor(
    private val context: ApplicationContext
) {

    fun reportDeferredAppLinkData() {
        AppLinkData.fetchDeferredAppLinkData(context) { appLinkData ->
            appLinkData?.targetUri?.let {
                AppMetrica.reportReferralUrl(it.toString())
            }
        }
    }

    /**
     * Returns true only when the activity carried a target URI; otherwise nothing is reported.
     */
    fun reportAppLinkData(activity: Activity): Boolean {
        val targetUri = AppLinkData.createFromActivity(activity)?.targetUri
        if (targetUri != null) {
            AppMetrica.reportAppOpen(targetUri.toString())
            return true
        } else {
            return false
        }
    }

}
