package com.velralia.app.activities

import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.fragment.app.Fragment
import com.velralia.app.MirrorApplication
import com.velralia.app.R
import com.velralia.app.fragments.emojimaker.navigation.EmojiStartupNavigationFragment
import com.velralia.app.fragments.main.EmojisNavigationFragment
import com.velralia.app.fragments.main.MainNavigationFragment
import com.velralia.app.fragments.main.search.StickerSearchNavigationFragment
import com.velralia.backend.BackendStandIn
import com.velralia.core.ProfileStorage
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.generic.instance
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** J01: the app started from its launcher intent, and a link opened from outside the app. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    private val app = RuntimeEnvironment.getApplication() as MirrorApplication
    private val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
    private val backend = BackendStandIn().start().also { System.setProperty("velralia.api.endpoint", it.baseUrl) }

    @After
    fun stopBackend() = backend.stop()

    private fun launch(intent: Intent): MainActivity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()

    /** Navigation runs partly off the main thread: run the main looper until [screen] is shown. */
    private fun <T : Fragment> MainActivity.waitFor(screen: MainActivity.() -> T?): T {
        repeat(1000) {
            shadowOf(Looper.getMainLooper()).idle()
            screen()?.let { return it }
            Thread.sleep(5)
        }
        error("screen not reached")
    }

    private val MainActivity.root get() = supportFragmentManager.findFragmentById(R.id.fragment_container)
    private val MainActivity.main get() = (root as? MainNavigationFragment)?.childFragmentManager

    /** What the startup flow leaves behind: a face, a session and the consent. */
    private fun madeFaceAndSignedIn() = app.kodein.direct.instance<ProfileStorage>().run {
        hasEmojis = true
        sessionToken = "session"
        isGdprAccepted = true
    }

    @Test
    fun firstStartGoesToTheStartupFlowLaterStartsToTheMainTabs() {
        launch(launcher).waitFor { root as? EmojiStartupNavigationFragment }

        madeFaceAndSignedIn()
        launch(launcher).waitFor { main?.findFragmentById(R.id.fragment_navigation_main_child_container) as? EmojisNavigationFragment }
    }

    @Test
    fun deepLinkRoutesToItsScreen() {
        madeFaceAndSignedIn()
        launch(Intent(Intent.ACTION_VIEW, Uri.parse("mirror://search/cat")))
            .waitFor { main?.findFragmentById(R.id.fragment_navigation_main_child_container) as? StickerSearchNavigationFragment }
    }
}
