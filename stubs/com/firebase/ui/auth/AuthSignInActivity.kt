// Stand-in for FirebaseUI Auth's sign-in screen (not to be had from Maven Central): asks for the
// phone number or e-mail of the first provider offered and signs that user in to the
// FirebaseAuth stand-in; backing out returns no response.
package com.firebase.ui.auth

import android.app.Activity
import android.os.Bundle
import android.text.InputType
import android.util.TypedValue
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.PhoneAuthProvider

class AuthSignInActivity : Activity() {
    companion object {
        const val ACTION_SIGN_IN = "com.firebase.ui.auth.action.SIGN_IN"
        const val EXTRA_PROVIDER_IDS = "com.firebase.ui.auth.provider_ids"
        const val EXTRA_THEME = "com.firebase.ui.auth.theme"
    }

    private lateinit var providerId: String
    private lateinit var identifierView: EditText

    override fun onCreate(savedInstanceState: Bundle?) {
        intent.getIntExtra(EXTRA_THEME, 0).takeIf { it != 0 }?.let { setTheme(it) }
        super.onCreate(savedInstanceState)
        // Only the first provider is used, phone when none is given, while FirebaseUI lets the
        // user pick among all providers offered.
        providerId = intent.getStringArrayExtra(EXTRA_PROVIDER_IDS)?.firstOrNull() ?: PhoneAuthProvider.PROVIDER_ID
        val isPhone = providerId == PhoneAuthProvider.PROVIDER_ID

        val padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, resources.displayMetrics).toInt()
        val root = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
        }
        identifierView = EditText(this).apply {
            id = android.R.id.input
            hint = if (isPhone) "Phone number" else "E-mail"
            inputType = if (isPhone) InputType.TYPE_CLASS_PHONE else InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS or InputType.TYPE_CLASS_TEXT
        }
        root.addView(identifierView)
        root.addView(Button(this).apply {
            id = android.R.id.button1
            text = "Sign in"
            setOnClickListener { signIn() }
        })
        setContentView(root)
    }

    private fun signIn() {
        val identifier = identifierView.text.toString().trim()
        val isValid = if (providerId == PhoneAuthProvider.PROVIDER_ID) {
            identifier.count { it.isDigit() } >= 6 && identifier.all { it.isDigit() || it in "+-() " }
        } else {
            android.util.Patterns.EMAIL_ADDRESS.matcher(identifier).matches()
        }
        if (!isValid) {
            identifierView.error = if (providerId == PhoneAuthProvider.PROVIDER_ID) "Enter a phone number" else "Enter an e-mail"
            return
        }
        // Sign-in follows the format check at once, with no SMS code, password or e-mail link,
        // unlike FirebaseUI, which verifies these first.
        FirebaseAuth.getInstance().signInWithIdentifier(providerId, identifier)
        setResult(RESULT_OK, IdpResponse(providerId, null).toIntent())
        finish()
    }
}
