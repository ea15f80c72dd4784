package com.velralia.app.signup

import android.os.Bundle
import android.os.Looper
import com.bumptech.glide.Glide
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.PhoneAuthProvider
import com.velralia.app.LogoutUseCase
import com.velralia.app.MirrorApplication
import com.velralia.app.amplitude.AmplitudeModule
import com.velralia.app.signup.viewmodels.SignUpViewModel
import com.velralia.backend.startBackendForApp
import com.velralia.backend.stopForApp
import com.velralia.backend.waitFor
import com.velralia.core.ProfileStorage
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.generic.factory
import org.kodein.di.generic.instance
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SignUpTest {

    private val backend = startBackendForApp()
    private val kodein = (RuntimeEnvironment.getApplication() as MirrorApplication).kodein.direct

    @After
    fun tearDown() {
        FirebaseAuth.getInstance().signOut()
        backend.stopForApp()
    }

    @Test
    fun aPhoneSignInIsAssociatedWithTheBackendAndSignOutForgetsIt() {
        val profileStorage: ProfileStorage = kodein.instance()
        // Started as MainActivity's view model does (the requests carry its device id)
        kodein.instance<AmplitudeModule>().initialize()
        // What the sign-in stand-in's screen does for a phone number
        FirebaseAuth.getInstance().signInWithIdentifier(PhoneAuthProvider.PROVIDER_ID, "+15550100")

        // The sign-up screen's view model resumes the signed-in user and associates it
        val viewModel = kodein.factory<Bundle, SignUpViewModel>()(Bundle())
        val deadline = System.currentTimeMillis() + 10_000
        val events = mutableListOf<Any?>()
        // a new account has no faces yet: the screen goes on to the camera once associated
        while (events.none { it is SignUpViewModel.Event.NavigateToCameraAfterSignUpWithZeroFaces } && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            viewModel.receiveEventsChannel.tryReceive().getOrNull()?.let { events += it }
        }
        assertTrue(events.toString(), profileStorage.loggedIn)
        // the stand-in's /api/associate names the profile after the provider
        assertTrue(profileStorage.profileId!!.startsWith("profile_Firebase_"))

        kodein.instance<LogoutUseCase>().logout()
        assertEquals(false, profileStorage.loggedIn)
        assertEquals(null, FirebaseAuth.getInstance().currentUser)
        // The logout then clears the caches in the background, Glide's last: waited for, so that no later test's Glide
        // is made for this test's app
        waitFor("Glide's caches not cleared") { Glide::class.java.getDeclaredField("glide").apply { isAccessible = true }.get(null) }
    }
}
