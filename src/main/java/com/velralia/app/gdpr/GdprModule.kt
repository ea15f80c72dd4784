/*
 * Registers the Kodein bindings for the GDPR screen: its view model, its repository and an API
 * class. Each binding is a provider, so every lookup builds a new object. Resolving GdprViewModel
 * therefore builds a fresh GdprRepository, which in turn pulls ProfileStorage and
 * RemoteConfigRepository from whatever container includes this module.
 */
package com.velralia.app.gdpr

import com.velralia.app.feature.termstext.TermsTextUseCase
import com.velralia.core.ProfileStorage
import com.velralia.core.data.repository.RemoteConfigRepository
import com.velralia.core.data.repository.StringRepository
import com.velralia.mira.Mira
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider

class GdprModule {
    companion object {
        val DIModule = Kodein.Module(name = "Gdpr") {
            bind<GdprViewModel>() with provider {
                // Dependencies are resolved inside the provider block, so they are looked up on
                // each request, and resolution fails at that moment if any of the four is not
                // bound.
                val termsTextUseCase = instance<TermsTextUseCase>()
                val mira = instance<Mira>()
                val stringRepository = instance<StringRepository>()
                val gdprRepository = instance<GdprRepository>()

                GdprViewModel(
                    termsTextUseCase = termsTextUseCase,
                    mira = mira,
                    stringRepository = stringRepository,
                    gdprRepository = gdprRepository
                )
            }

            bind<GdprApi>() with provider {
                GdprApi()
            }

            bind<GdprRepository>() with provider {
                val profileStorage = instance<ProfileStorage>()
                val remoteConfigRepository = instance<RemoteConfigRepository>()

                GdprRepository(
                    profileStorage = profileStorage,
                    remoteConfigRepository = remoteConfigRepository
                )
            }
        }
    }
}
