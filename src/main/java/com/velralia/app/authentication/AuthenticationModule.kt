/*
 * Builds a Kodein module that supplies an Authenticator backed by Firebase, constructing it from
 * the FirebaseAuth and AuthUI singletons bound in the same module.
 */
package com.velralia.app.authentication

import com.firebase.ui.auth.AuthUI
import com.google.firebase.auth.FirebaseAuth
import com.velralia.core.Authenticator
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider

class AuthenticationModule {
    companion object {
        val DIModule = Kodein.Module("FirebaseAuthenticator") {
            // A provider creates a new authenticator on each retrieval, so registration and
            // sign-in launch must use the same retrieved instance.
            bind<Authenticator>() with provider {
                FirebaseAuthenticator(
                    firebaseAuth = instance(),
                    firebaseAuthUI = instance()
                )
            }

            FirebaseAuth.getInstance().also {
                bind<FirebaseAuth>() with instance(it)
            }

            AuthUI.getInstance().also {
                bind<AuthUI>() with instance(it)
            }
        }
    }
}
