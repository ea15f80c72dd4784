/*
 * Base application class that asks Google Play services to update the security provider in the
 * background and reports the outcome to the injected Mira instance. The work starts only when
 * installSecurityProvider is called. A successful install reports null. A failed install shows the
 * Play services error notification and reports its error code. An exception thrown while starting
 * reports a fixed code.
 */
package com.velralia.app

import android.app.Application
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.security.ProviderInstaller
import com.velralia.mira.Mira
import android.content.Intent
import org.kodein.di.KodeinAware
import org.kodein.di.generic.instance
import timber.log.Timber

abstract class PlatformApplication : Application(), KodeinAware {

    /**
     * Kodein resolves this lazily, so the container must be ready before any status is reported.
     */
    private val mira: Mira by instance()

    fun installSecurityProvider() {
        installGooglePlayServicesSecurityProvider()
    }

    private fun installGooglePlayServicesSecurityProvider() {
        try {
            ProviderInstaller.installIfNeededAsync(
                this,
                object : ProviderInstaller.ProviderInstallListener {
                    override fun onProviderInstalled() {
                        mira.setGooglePlayServicesStatus(null)
                    }

                    override fun onProviderInstallFailed(errorCode: Int, recoveryIntent: Intent?) {
                        GoogleApiAvailability.getInstance().showErrorNotification(this@PlatformApplication, errorCode)

                        mira.setGooglePlayServicesStatus(errorCode)
                    }
                }
            )
        } catch (e: Throwable) {
            // Status reported when starting the provider installation itself fails
            mira.setGooglePlayServicesStatus(-725826)

            Timber.e(e)
        }
    }
}
