/*
 * Supplies the AppsFlyer device UID on request by asking the AppsFlyer library singleton, using
 * the stored application context.
 */
package com.velralia.app.analytics

import com.appsflyer.AppsFlyerLib
import com.velralia.core.ApplicationContext
import com.velralia.core.analytics.AppsFlyerUIDProvider

class AppsFlyerUIDProviderImpl(private val context: ApplicationContext) :
    AppsFlyerUIDProvider {

    override fun getUID(): String? {
        return AppsFlyerLib.getInstance().getAppsFlyerUID(context)
    }
}
