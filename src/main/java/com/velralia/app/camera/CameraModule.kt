/*
 * Declares the camera feature's Kodein bindings for import into a container; shared helpers and
 * the event bus are lazily built singletons, while view models are created anew on each retrieval.
 */
package com.velralia.app.camera

import android.os.Bundle
import com.velralia.app.camera.fragments.CameraLockedViewModel
import com.velralia.app.camera.fragments.CameraNavigationViewModel
import com.velralia.app.camera.fragments.TakingPhotoViewModel
import com.velralia.core.analytics.CameraFacingAnalyticsSender
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.singleton
import org.kodein.di.generic.factory
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider

class CameraModule {

    companion object {

        val DIModule = Kodein.Module("Camera") {
            // A singleton is one instance per container, so every TakingPhotoViewModel gets the
            // same manager.
            bind<FrontCameraFlashRequiredManager>() with singleton {
                FrontCameraFlashRequiredManager(sensorManager = instance())
            }

            // A factory binding needs a Bundle at retrieval and builds a new view model on every
            // call.
            bind<TakingPhotoViewModel>() with factory { arguments: Bundle ->
                TakingPhotoViewModel(
                    arguments = arguments,
                    bitmapRepository = instance(),
                    mira = instance(),
                    permissionRequestsManager = instance(),
                    frontCameraFlashRequiredManager = instance(),
                    intentService = instance(),
                    remoteConfigRepository = instance(),
                    stringRepository = instance(),
                    errorMessageRepository = instance(),
                    cameraEventBus = instance()
                )
            }

            // Untyped instance() calls resolve by each parameter's declared type, so changing that
            // constructor changes which bindings are looked up.
            bind<CameraLockedViewModel>() with provider {
                CameraLockedViewModel(instance(), instance(), instance(), instance(), instance(), instance())
            }

            bind<CameraNavigationViewModel>() with provider {
                CameraNavigationViewModel(instance(), instance(), instance())
            }

            bind<CameraFacingAnalyticsSender>() with singleton {
                CameraFacingAnalyticsSenderImpl(mira = instance())
            }

            // The bound type is inferred as CameraEventBus, and this single bus is what
            // cameraEventBus receives above.
            bind() from singleton { CameraEventBus() }
        }
    }
}
