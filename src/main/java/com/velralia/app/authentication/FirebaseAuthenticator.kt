/*
 * Implements Authenticator on top of the FirebaseUI sign-in screens and FirebaseAuth. A fragment
 * first registers an activity-result launcher with a callback, and the phone and email methods
 * then launch the FirebaseUI screen through it. When the screen returns, its result becomes
 * Success with an ID token, Failed or Cancelled, and is passed to that callback. isAuthenticated
 * reads the current user and token directly, and logout signs out.
 */
package com.velralia.app.authentication

import android.app.Activity
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.Fragment
import com.firebase.ui.auth.AuthUI
import com.firebase.ui.auth.FirebaseAuthUIActivityResultContract
import com.firebase.ui.auth.data.model.FirebaseAuthUIAuthenticationResult
import com.google.firebase.auth.EmailAuthProvider
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.PhoneAuthProvider
import com.velralia.core.AuthenticationLoginSource
import com.velralia.core.AuthenticationResult
import com.velralia.core.Authenticator
import com.velralia.core.IsAuthenticatedResult
import com.velralia.styles.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withContext

class FirebaseAuthenticator(
    private val firebaseAuth: FirebaseAuth,
    private val firebaseAuthUI: AuthUI
) : Authenticator {

    /**
     * Runs token fetches off the main thread; SupervisorJob keeps one failed fetch from cancelling
     * the others.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    /**
     * Stays null until registerForActivityResult runs, and the start methods skip launching while
     * it is null.
     */
    private var signInLauncher : ActivityResultLauncher<Intent>? = null

    /**
     * The Activity Result API requires this call before the fragment starts. A later call replaces
     * the launcher, so only the newest callback receives results.
     */
    override fun registerForActivityResult(fragment: Fragment, callback: (AuthenticationResult) -> Unit) {
        signInLauncher = fragment.registerForActivityResult(
            FirebaseAuthUIActivityResultContract()
        ) { result: FirebaseAuthUIAuthenticationResult ->
            val resultCode = result.resultCode
            val response = result.idpResponse
            // RESULT_OK means FirebaseUI finished sign-in, so FirebaseAuth should now hold a user;
            // if it does not, the user is reported missing.
            if (resultCode == Activity.RESULT_OK) {
                firebaseAuth.currentUser?.also { user ->
                    coroutineScope.launch {
                        val token = try {
                            // Passing false reuses the cached ID token unless it has expired; any
                            // fetch failure is reported as Failed on the main thread.
                            user.getIdToken(false).await().token
                        } catch (e: Exception) {
                            withContext(Dispatchers.Main) {
                                callback.invoke(
                                    AuthenticationResult.Failed(
                                        exception = e
                                    )
                                )
                            }
                            // Returns here so the failure is not followed by a second callback
                            // below.
                            return@launch
                        }

                        // Switches back to the main thread, where the other branches already run
                        // because they are inside the activity result callback.
                        withContext(Dispatchers.Main) {
                            if (token != null) {
                                callback.invoke(
                                    AuthenticationResult.Success(
                                        userToken = token
                                    )
                                )
                            } else {
                                callback.invoke(
                                    AuthenticationResult.Failed(
                                        exception = MissingTokenException()
                                    )
                                )
                            }
                        }
                    }
                } ?: run {
                    callback.invoke(
                        AuthenticationResult.Failed(
                            exception = MissingUserException()
                        )
                    )
                }
            } else {
                // A non-null response with a non-OK code carries a sign-in error, while a null
                // response means the screen closed without one.
                if (response != null) {
                    callback.invoke(
                        AuthenticationResult.Failed(
                            exception = LoginException(
                                errorText = response.error?.message
                            )
                        )
                    )
                } else {
                    callback.invoke(
                        AuthenticationResult.Cancelled
                    )
                }
            }
        }
    }

    override fun startAuthentication(activity: Activity, requestCode: Int) {

    }

    /**
     * Always reports Cancelled, because results arrive through the launcher callback.
     */
    override suspend fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): AuthenticationResult {
        return AuthenticationResult.Cancelled
    }

    /**
     * activity and requestCode are not used here; the screen is launched through signInLauncher
     * and offers phone sign-in only.
     */
    override suspend fun startPhoneAuthentication(activity: Activity, requestCode: Int) {
        val providers = listOf(
            AuthUI.IdpConfig.PhoneBuilder().build()
        )

        val signInIntent = firebaseAuthUI.createSignInIntentBuilder()
            .setAvailableProviders(providers)
            .setTheme(R.style.VelraLia_FirebaseUI)
            .build()

        signInLauncher?.launch(signInIntent)
    }

    override suspend fun startEmailAuthentication(activity: Activity, requestCode: Int) {
        // Email sign-in lets new accounts register and does not ask for a name.
        val providers = listOf(
            AuthUI.IdpConfig.EmailBuilder().setAllowNewAccounts(true).setRequireName(false).build()
        )

        val signInIntent = firebaseAuthUI.createSignInIntentBuilder()
            .setTheme(R.style.VelraLia_FirebaseUI)
            .setAvailableProviders(providers)
            .build()

        signInLauncher?.launch(signInIntent)
    }

    override suspend fun isAuthenticated(): IsAuthenticatedResult {
        // Returns Authenticated only when a user exists and a token is obtained; a failed token
        // fetch propagates out of this call.
        firebaseAuth.currentUser?.also { user ->
            val userToken = user.getIdToken(false).await()?.token
            if (userToken != null) {
                // Maps the user's provider ID to a login source, and any ID other than phone or
                // email becomes UNKNOWN.
                val source = when (user.providerId) {
                    PhoneAuthProvider.PROVIDER_ID -> AuthenticationLoginSource.FIREBASE_PHONE
                    EmailAuthProvider.PROVIDER_ID -> AuthenticationLoginSource.FIREBASE_EMAIL
                    else -> AuthenticationLoginSource.UNKNOWN
                }

                return IsAuthenticatedResult.Authenticated(userToken, source)
            }
        }

        return IsAuthenticatedResult.NotAuthenticated
    }

    override fun logout() {
        firebaseAuth.signOut()
    }

    private class LoginException(
        errorText: String?
    ) : Exception(errorText)

    private class MissingUserException : Exception()

    internal class MissingTokenException : Exception()
}
