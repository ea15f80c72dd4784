/*
 * Wires the decide-wheel feature into Kodein dependency injection and gives out the fragment that
 * hosts its navigation graph. Repositories, the event provider and source, and the question
 * callback are bound as singletons, so every consumer in one container shares the same instance.
 * The two view models are bound as providers and built fresh on each retrieval. Both view models
 * receive the same question callback, and the wheel view model gets the same event provider that
 * the event source wraps. FirebaseRemoteConfig, Context, the core repositories, ProfileStorage and
 * Mira must also be bound in the container, or resolution fails.
 */
package com.velralia.app.decidewheel

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.velralia.app.decidewheel.callbacks.DecideWheelQuestionCallback
import com.velralia.app.decidewheel.events.DecideWheelEventProvider
import com.velralia.app.decidewheel.events.DecideWheelEventSource
import com.velralia.app.decidewheel.repositories.RemoteConfigRepository
import com.velralia.app.decidewheel.viewmodels.DecideWheelQuestionsViewModel
import com.velralia.app.decidewheel.viewmodels.DecideWheelViewModel
import com.velralia.core.ApplicationContext
import com.velralia.core.ProfileStorage
import com.velralia.core.data.repository.FaceRepository
import com.velralia.core.data.repository.StickerRepository
import com.velralia.core.data.repository.StringRepository
import com.velralia.mira.Mira
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider
import org.kodein.di.generic.singleton

class DecideWheelModule(context: Context) : KodeinAware {

    /**
     * The container is looked up through the given context lazily, on first access, not at
     * construction.
     */
    override val kodein by kodein(context)

    fun createDecideWheelFragment() : Fragment {
        // Each call returns a new NavHostFragment whose graph starts at that graph's start
        // destination.
        return NavHostFragment.create(R.navigation.nav_decide_wheel)
    }

    companion object {
        val KodeinModule = Kodein.Module("DecideWheel") {
            // Each singleton lambda runs once, at first retrieval, so binding order here does not
            // matter.
            bind<RemoteConfigRepository>() with singleton {
                val remoteConfig = this.instance<FirebaseRemoteConfig>()
                RemoteConfigRepository(remoteConfig)
            }

            // The source and the wheel view model both resolve the same singleton provider
            // instance.
            bind<DecideWheelEventSource>() with singleton {
                val eventProvider = instance<DecideWheelEventProvider>()
                DecideWheelEventSource(eventProvider)
            }

            bind<DecideWheelEventProvider>() with singleton {
                DecideWheelEventProvider()
            }

            bind<DecideWheelQuestionCallback>() with singleton {
                DecideWheelQuestionCallback()
            }

            // With provider, every retrieval builds a new view model and nothing is cached.
            bind<DecideWheelViewModel>() with provider {
                // A new ApplicationContext wrapper is created around the bound Context on every
                // retrieval.
                val applicationContext = ApplicationContext(instance<Context>())
                val stringRepository = instance<StringRepository>()
                val remoteConfigRepository = instance<RemoteConfigRepository>()
                val profileStorage = instance<ProfileStorage>()
                val stickerRepository = instance<StickerRepository>()
                val faceRepository = instance<FaceRepository>()
                val decideWheelQuestionCallback = instance<DecideWheelQuestionCallback>()
                val decideWheelEventProvider = instance<DecideWheelEventProvider>()
                val mira = instance<Mira>()

                DecideWheelViewModel(
                    applicationContext, stringRepository, remoteConfigRepository,
                    profileStorage, stickerRepository, faceRepository, decideWheelQuestionCallback,
                    decideWheelEventProvider, mira
                )
            }

            bind<DecideWheelQuestionsViewModel>() with provider {
                val remoteConfigRepository = instance<RemoteConfigRepository>()
                val profileStorage = instance<ProfileStorage>()
                val decideWheelQuestionCallback = instance<DecideWheelQuestionCallback>()

                DecideWheelQuestionsViewModel(
                    remoteConfigRepository, profileStorage, decideWheelQuestionCallback
                )
            }
        }
    }
}
