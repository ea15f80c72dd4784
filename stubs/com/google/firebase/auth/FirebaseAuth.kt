// Stand-in for Firebase Authentication (com.google.firebase:firebase-auth, not served by Maven
// Central): a sign-in service without a server. The user signed in through FirebaseUI's stand-in
// sign-in screen is kept in memory, with an unsigned ID token that names the user and how they
// signed in.
package com.google.firebase.auth

import android.util.Base64
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.UUID
import org.json.JSONObject

class FirebaseAuth private constructor() {
    @Volatile
    var currentUser: FirebaseUser? = null
        private set

    /** Signs in the user named by identifier (a phone number or an e-mail) through providerId. */
    fun signInWithIdentifier(providerId: String, identifier: String): FirebaseUser {
        val user = FirebaseUser(
            uid = UUID.nameUUIDFromBytes("$providerId:$identifier".toByteArray()).toString(),
            providerData = listOf(UserInfo(providerId, identifier)),
        )
        currentUser = user
        return user
    }

    fun signOut() {
        currentUser = null
    }

    companion object {
        private val instance = FirebaseAuth()

        @JvmStatic
        fun getInstance() = instance
    }
}

/** One way the user signs in: the provider and the phone number or e-mail used with it. */
class UserInfo(val providerId: String, val identifier: String)

class FirebaseUser internal constructor(val uid: String, val providerData: List<UserInfo>) {
    /** As with Firebase, the user's own provider id is always "firebase"; providerData tells how they signed in. */
    val providerId: String = "firebase"

    /** An unsigned token (JWT form, "alg": "none") with the user id, provider and identifier. */
    fun getIdToken(forceRefresh: Boolean): Task<GetTokenResult> {
        val provider = providerData.first()
        val payload = JSONObject()
            .put("sub", uid)
            .put("sign_in_provider", provider.providerId)
            .put(if (provider.providerId == PhoneAuthProvider.PROVIDER_ID) "phone_number" else "email", provider.identifier)
        val flags = Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING
        val token = Base64.encodeToString("{\"alg\":\"none\"}".toByteArray(), flags) + "." +
            Base64.encodeToString(payload.toString().toByteArray(), flags) + "."
        return Tasks.forResult(GetTokenResult(token))
    }
}

class GetTokenResult(val token: String?)

object PhoneAuthProvider {
    const val PROVIDER_ID = "phone"
}

object EmailAuthProvider {
    const val PROVIDER_ID = "password"
}

/** Settings of the link in a sign-in e-mail; the stand-in sends no e-mail, so they are only kept. */
class ActionCodeSettings private constructor(
    val url: String?,
    val dynamicLinkDomain: String?,
    val iosBundleId: String?,
    val androidPackageName: String?,
    val androidInstallApp: Boolean,
    val androidMinimumVersion: String?,
) {
    class Builder internal constructor() {
        private var url: String? = null
        private var dynamicLinkDomain: String? = null
        private var iosBundleId: String? = null
        private var androidPackageName: String? = null
        private var androidInstallApp = false
        private var androidMinimumVersion: String? = null

        fun setUrl(url: String) = apply { this.url = url }

        fun setDynamicLinkDomain(domain: String) = apply { dynamicLinkDomain = domain }

        fun setIOSBundleId(bundleId: String) = apply { iosBundleId = bundleId }

        fun setAndroidPackageName(packageName: String, installIfNotAvailable: Boolean, minimumVersion: String?) = apply {
            androidPackageName = packageName
            androidInstallApp = installIfNotAvailable
            androidMinimumVersion = minimumVersion
        }

        fun build() = ActionCodeSettings(url, dynamicLinkDomain, iosBundleId, androidPackageName, androidInstallApp, androidMinimumVersion)
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}
