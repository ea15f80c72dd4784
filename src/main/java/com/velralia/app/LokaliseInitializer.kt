/*
 * Sets up Lokalise with the API key and project ID from string resources. It then applies the
 * locale stored in ProfileStorage to both Lokalise and LocaleRepository.
 */
package com.velralia.app

import android.content.Context

import com.lokalise.sdk.Lokalise
import com.velralia.core.ProfileStorage
import com.velralia.core.data.repository.LocaleRepository

import org.kodein.di.Kodein
import org.kodein.di.android.closestKodein
import org.kodein.di.generic.instance

import timber.log.Timber

class LokaliseInitializer: InitializerWithoutDependencies() {

    override fun create(context: Context) {
        val kodein: Kodein by closestKodein(context)
        val profileStorage: ProfileStorage by kodein.instance()
        val repositoryLocale: LocaleRepository by kodein.instance()

        val resources = context.resources
        val locale = profileStorage.locale

        // An init failure is only logged and execution continues, so setLocale is still attempted.
        try {
            Lokalise.init(
                context,
                resources.getString(R.string.lokalize_api_key),
                resources.getString(R.string.lokalize_project_id)
            )
        } catch (e: Throwable) {
            Timber.e(e)
        }
        Lokalise.setLocale(locale.language, locale.country)

        // LocaleRepository receives the same stored Locale whose language and country were passed
        // to Lokalise above.
        repositoryLocale.setLocale(locale)
    }
}
