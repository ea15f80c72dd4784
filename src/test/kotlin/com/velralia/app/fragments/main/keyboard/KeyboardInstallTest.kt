/*
 * Walks the keyboard install onboarding under Robolectric by faking the system's answers instead
 * of visiting settings. Before the activity is built, the test seeds a signed-in profile, names
 * another keyboard as the default input method, and sets remote config defaults that show the
 * onboarding at start. It then launches the main activity and checks each step after calling
 * onWindowFocusChanged, which makes the fragment re-read the shadow InputMethodManager and the
 * secure setting. The steps run in order: the enable button opens the input method settings, an
 * enabled keyboard shows the switch step, and a selected one closes the onboarding.
 */
package com.velralia.app.fragments.main.keyboard

import android.content.ComponentName
import android.content.pm.ServiceInfo
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.inputmethod.InputMethodInfo
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.Fragment
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.internal.DefaultsXmlParser
import com.velralia.app.MirrorApplication
import com.velralia.app.R
import com.velralia.app.activities.MainActivity
import com.velralia.app.fragments.main.MainNavigationFragment
import com.velralia.app.keyboard.MirrorIME
import com.velralia.backend.layOut
import com.velralia.backend.startBackendForApp
import com.velralia.backend.waitFor
import com.velralia.core.ProfileStorage
import com.velralia.core.data.repository.clearFirebaseInstances
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.generic.instance
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The keyboard install onboarding the main screen opens at start. */
@RunWith(RobolectricTestRunner::class)
class KeyboardInstallTest {

    private val app = RuntimeEnvironment.getApplication() as MirrorApplication
    private val backend = startBackendForApp()

    @After
    fun tearDown() {
        backend.stop()
        // Clears the Firebase instances after each test, so the defaults set here do not reach
        // later tests.
        clearFirebaseInstances()
    }

    /**
     * Shadows the library waitFor with one message and a 5 ms pause; the receiver lets screen
     * lambdas read activity members such as shown.
     */
    private fun <T : Fragment> MainActivity.waitFor(screen: MainActivity.() -> T?): T = waitFor("screen not reached", pauseMs = 5) { screen() }

    /**
     * The fragment in the navigation fragment's inner container, the screen on display; null when
     * either fragment is missing.
     */
    private val MainActivity.shown
        get() = (supportFragmentManager.findFragmentById(R.id.fragment_container) as? MainNavigationFragment)
            ?.childFragmentManager?.findFragmentById(R.id.fragment_navigation_main_child_container)

    @Test
    fun onboardingTellsEnabledAndSelectedApartAndOpensTheInputMethodSettings() {
        // Set before the activity is built so its start reads a signed-in profile with emojis and
        // consent given.
        app.kodein.direct.instance<ProfileStorage>().run {
            hasEmojis = true
            sessionToken = "session"
            isGdprAccepted = true
        }
        // The device types with its own keyboard so far
        Settings.Secure.putString(app.contentResolver, Settings.Secure.DEFAULT_INPUT_METHOD, "com.android.inputmethod.latin/.LatinIME")
        // The shipped defaults, with the onboarding shown at start
        val remoteConfig = app.kodein.direct.instance<FirebaseRemoteConfig>()
        // Idles the main looper until remote config answers this key, so the defaults below are
        // set after the container has loaded its own.
        while (remoteConfig.getString("is_decide_wheel_enabled").isEmpty()) shadowOf(Looper.getMainLooper()).idle()
        // The shipped defaults parsed into a map plus one entry; Kotlin's map plus pair replaces
        // the key's value if the XML already holds it.
        val defaults = remoteConfig.setDefaultsAsync(DefaultsXmlParser.getDefaultsFromXml(app, R.xml.firebase_remote_config_defaults)
            + ("should_display_keyboard_onboarding_on_start" to "true"))
        // Runs looper tasks until the defaults task completes, so the activity starts with them.
        while (!defaults.isComplete) shadowOf(Looper.getMainLooper()).idle()

        // The launcher intent, as a normal start from the home screen.
        val activity = Robolectric.buildActivity(MainActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup().get()
        val install = activity.waitFor { shown as? KeyboardInstallFragment }
        val view = install.requireView()
        val tick = view.findViewById<View>(R.id.fragment_keyboard_install_button_tick_keyboard)
        val switch = view.findViewById<View>(R.id.fragment_keyboard_install_button_switch_keyboard)
        // First step: enabling is offered and the switch step is hidden.
        assertTrue(tick.isEnabled)
        assertEquals(View.GONE, switch.visibility)
        // The step's button is on the screen, not pushed below it
        activity.layOut()
        assertTrue(tick.bottom <= view.height)

        // Enabling goes through the system's input method settings
        tick.performClick()
        // Lets the click's dialog transaction commit so the tag lookup finds it.
        shadowOf(Looper.getMainLooper()).idle()
        // A hard cast, so a missing dialog fails the test here.
        val dialog = install.parentFragmentManager.findFragmentByTag(KeyboardTurnOnDialogFragment.TAG) as KeyboardTurnOnDialogFragment
        (dialog.dialog as androidx.appcompat.app.AlertDialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // nextStartedActivity returns the earliest start not yet read.
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, shadowOf(app).nextStartedActivity.action)

        // Enabled, not yet selected: the switch step shows
        val ime = InputMethodInfo(app.packageName, MirrorIME::class.java.name, "Velralia", null)
        // Lists the app's keyboard as enabled while the default input method setting still names
        // the other one.
        shadowOf(app.getSystemService(InputMethodManager::class.java)).setEnabledInputMethodInfoList(listOf(ime))
        // The fragment re-reads the state on focus, so this call plays the return from settings.
        install.onWindowFocusChanged(true)
        assertFalse(tick.isEnabled)
        assertEquals(View.VISIBLE, switch.visibility)

        // Selected as well: the onboarding is done and closes
        Settings.Secure.putString(app.contentResolver, Settings.Secure.DEFAULT_INPUT_METHOD,
            ComponentName(app, MirrorIME::class.java).flattenToString())
        // The setting now names the app's keyboard, and the next focus check finds it selected.
        install.onWindowFocusChanged(true)
        // A null screen gives null through takeIf, so the wait ends only when some other fragment
        // is shown.
        activity.waitFor { shown.takeIf { it !is KeyboardInstallFragment } }
    }
}
