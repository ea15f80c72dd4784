package com.velralia.app.authentication

import com.firebase.ui.auth.AuthUI
import com.google.firebase.auth.FirebaseAuth
import com.velralia.core.Authenticator
import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.instance
import org.kodein.di.provider

class AuthenticationModule {
    companion object {
        /**
         * The authenticator is a provider, so each lookup builds a new one. FirebaseAuth and
         * AuthUI are fetched once when the module is built and then shared.
         */
        val DIModule = DI.Module("FirebaseAuthenticator") {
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
