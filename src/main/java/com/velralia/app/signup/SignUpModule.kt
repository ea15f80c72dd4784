/*
 * Wires the sign-up feature into Kodein and offers helpers to create its screens and to log the
 * user out. The companion module binds Firebase auth, AuthUI and the Facebook user id provider as
 * singletons, and builds a view model per arguments Bundle. Firebase auth and the analytics
 * interactor are resolved lazily from the container found through the given context.
 */
package com.velralia.app.signup

import android.content.Context
import android.os.Bundle
import com.facebook.login.LoginManager
import com.firebase.ui.auth.AuthUI
import com.google.firebase.auth.FirebaseAuth
import com.velralia.app.signup.fragments.SignUpFragment
import com.velralia.app.signup.viewmodels.SignUpViewModel
import com.velralia.core.analytics.FacebookUserIdProvider
import com.velralia.core.fragments.MirrorFragment
import com.velralia.core.interactors.FirebaseAnalyticsInteractor
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.factory
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

class SignUpModule(context: Context) : KodeinAware {

    override val kodein by kodein(context)

    companion object {

        val kodeinModule = Kodein.Module("SignUp") {

            bind<FirebaseAuth>() with singleton { FirebaseAuth.getInstance() }

            bind<AuthUI>() with singleton { AuthUI.getInstance() }

            // Each call with a Bundle creates a new view model; its other two arguments are
            // resolved by type from the container.
            bind<SignUpViewModel>() with factory { arguments: Bundle ->
                SignUpViewModel(
                    arguments,
                    instance(),
                    instance()
                )
            }

            bind<FacebookUserIdProvider>() with singleton { FacebookUserIdProviderImpl() }

        }

        const val RESULT_CODE_CANCEL_SIGNUP = 1
        const val RESULT_CODE_MOVE_TO_HOME = 2

        const val RESULT_CODE_NAVIGATE_TO_CAMERA_AFTER_SIGN_UP_WITH_ZERO_FACES = 3

    }

    private val firebaseAuth: FirebaseAuth by instance()

    private val firebaseAnalyticsInteractor: FirebaseAnalyticsInteractor by instance()

    /**
     * The two screens differ only in the integer passed to newInstance.
     */
    fun createSignUpFragment(): MirrorFragment = SignUpFragment.newInstance(2)

    fun createSignInFragment(): MirrorFragment = SignUpFragment.newInstance(1)

    fun logout() {

        // Any Facebook logout failure is swallowed, so the Firebase sign-out and the logout event
        // below still run.
        try {
            LoginManager.getInstance().logOut()
        }
        catch (throwable: Throwable) {
            // Ignore
        }

        firebaseAuth.signOut()

        firebaseAnalyticsInteractor.logLogout()

    }

}
