// Stand-in for FirebaseUI Auth (com.firebaseui:firebase-ui-auth, which needs firebase-auth and so
// can't be had from Maven Central): the intent of a sign-in screen for the providers asked for,
// and the response it returns.
package com.firebase.ui.auth

import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import com.firebase.ui.auth.data.model.FirebaseAuthUIAuthenticationResult
import com.google.firebase.auth.EmailAuthProvider
import com.google.firebase.auth.PhoneAuthProvider

class AuthUI private constructor() {
    /** A sign-in provider; the stand-in screen asks for the phone number or e-mail it needs. */
    class IdpConfig private constructor(val providerId: String) {
        class PhoneBuilder {
            fun build() = IdpConfig(PhoneAuthProvider.PROVIDER_ID)
        }

        class EmailBuilder {
            private var allowNewAccounts = true
            private var requireName = true

            fun setAllowNewAccounts(allow: Boolean) = apply { allowNewAccounts = allow }

            fun setRequireName(require: Boolean) = apply { requireName = require }

            fun build() = IdpConfig(EmailAuthProvider.PROVIDER_ID)
        }
    }

    inner class SignInIntentBuilder internal constructor() {
        private var providers: List<IdpConfig> = listOf(IdpConfig.EmailBuilder().build())
        private var theme = 0

        fun setAvailableProviders(providers: List<IdpConfig>) = apply { this.providers = providers }

        fun setTheme(theme: Int) = apply { this.theme = theme }

        /** Resolved to the app's AuthSignInActivity by its intent filter. */
        fun build(): Intent = Intent(AuthSignInActivity.ACTION_SIGN_IN)
            .putExtra(AuthSignInActivity.EXTRA_PROVIDER_IDS, providers.map { it.providerId }.toTypedArray())
            .putExtra(AuthSignInActivity.EXTRA_THEME, theme)
    }

    fun createSignInIntentBuilder() = SignInIntentBuilder()

    companion object {
        private val instance = AuthUI()

        @JvmStatic
        fun getInstance() = instance
    }
}

/** What the sign-in screen returns: the provider used, or the error that stopped it. */
class IdpResponse internal constructor(val providerType: String?, val error: Exception?) {
    fun toIntent(): Intent = Intent()
        .putExtra(EXTRA_PROVIDER_TYPE, providerType)
        .putExtra(EXTRA_ERROR_MESSAGE, error?.message)

    companion object {
        private const val EXTRA_PROVIDER_TYPE = "com.firebase.ui.auth.provider_type"
        private const val EXTRA_ERROR_MESSAGE = "com.firebase.ui.auth.error_message"

        /** Null when the screen returned no response: the user backed out. */
        @JvmStatic
        fun fromResultIntent(intent: Intent?): IdpResponse? {
            if (intent == null || !(intent.hasExtra(EXTRA_PROVIDER_TYPE) || intent.hasExtra(EXTRA_ERROR_MESSAGE))) {
                return null
            }
            return IdpResponse(
                intent.getStringExtra(EXTRA_PROVIDER_TYPE),
                intent.getStringExtra(EXTRA_ERROR_MESSAGE)?.let { Exception(it) },
            )
        }
    }
}

class FirebaseAuthUIActivityResultContract : ActivityResultContract<Intent, FirebaseAuthUIAuthenticationResult>() {
    override fun createIntent(context: Context, input: Intent): Intent = Intent(input).setClassName(context, AuthSignInActivity::class.java.name)

    override fun parseResult(resultCode: Int, intent: Intent?) =
        FirebaseAuthUIAuthenticationResult(resultCode, IdpResponse.fromResultIntent(intent))
}
