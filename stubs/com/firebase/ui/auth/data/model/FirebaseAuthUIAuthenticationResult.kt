// Stand-in for FirebaseUI Auth (not to be had from Maven Central): the result of its sign-in screen.
package com.firebase.ui.auth.data.model

import com.firebase.ui.auth.IdpResponse

data class FirebaseAuthUIAuthenticationResult(val resultCode: Int, val idpResponse: IdpResponse?)
