/*
 * Supplies a Kodein module that a container can import so that FirebaseAppInitializer can be
 * injected.
 */
package com.velralia.app

import com.velralia.core.ApplicationContext
import com.velralia.core.FirebaseAppInitializer

import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

/**
 * DI module that binds [FirebaseAppInitializer] to a singleton [FirebaseAppInitializerImpl].
 */
class FirebaseAppInitializerModule {

    companion object {
        val DIModule = Kodein.Module(
            name = "FirebaseAppInitializerModule",
        ) {
            // Singleton: the implementation is built on first request with the container's
            // ApplicationContext, and that same instance is returned on every later request.
            bind<FirebaseAppInitializer>() with singleton {
                FirebaseAppInitializerImpl(
                    context = instance<ApplicationContext>(),
                )
            }
        }
    }
}
