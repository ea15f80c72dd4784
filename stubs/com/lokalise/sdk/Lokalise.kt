// Stand-in for the Lokalise SDK (com.lokalise.sdk, not served by Maven Central), which serves the
// app's strings over the air: here the strings are the app's own resources, and setLocale switches
// their language through the Configuration of the application and of contexts wrapped by
// co.lokalise.android.sdk.core.LokaliseContextWrapper.
package com.lokalise.sdk

import android.content.Context
import android.content.res.Configuration
import java.util.Locale

object Lokalise {
    private var applicationContext: Context? = null

    /** The locale set last, null until setLocale is first called */
    @Volatile
    var locale: Locale? = null
        private set

    fun init(context: Context, sdkToken: String, projectId: String) {
        applicationContext = context.applicationContext
        locale?.let { updateApplicationLocale(it) }
    }

    /** An empty country sets the language alone. */
    fun setLocale(language: String, country: String) {
        val newLocale = if (country.isEmpty()) Locale(language) else Locale(language, country)
        locale = newLocale
        Locale.setDefault(newLocale)
        updateApplicationLocale(newLocale)
    }

    /** A context whose resources use the locale set, or base itself while none is set. */
    fun wrapContext(base: Context): Context {
        val currentLocale = locale ?: return base
        val configuration = Configuration(base.resources.configuration)
        configuration.setLocale(currentLocale)
        return base.createConfigurationContext(configuration)
    }

    @Suppress("DEPRECATION")
    private fun updateApplicationLocale(newLocale: Locale) {
        val resources = applicationContext?.resources ?: return
        val configuration = Configuration(resources.configuration)
        configuration.setLocale(newLocale)
        resources.updateConfiguration(configuration, resources.displayMetrics)
    }
}
