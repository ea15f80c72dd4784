/*
 * Checks end to end against a locally started backend that picking German in the locale list
 * switches the app's language and refetches its data. The test makes a face first, so there is
 * user data to refetch. It then hosts the picker fragment in a bare activity, lays out its list,
 * and taps the German row. Finally it waits for the Lokalise locale to change and looks for German
 * categories in the database.
 */
package com.velralia.app.fragments.main

import android.os.Looper
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.lokalise.sdk.Lokalise
import com.velralia.app.MirrorApplication
import com.velralia.app.R
import com.velralia.app.amplitude.AmplitudeModule
import com.velralia.backend.facePhoto
import com.velralia.backend.startBackendForApp
import com.velralia.backend.stopForApp
import com.velralia.backend.waitFor
import com.velralia.core.data.room.MirrorDatabase
import com.velralia.app.fragments.emojimaker.GenerateFaceInteractor
import com.velralia.core.network.GenerateSource
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.generic.instance
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SelectLocaleFragmentTest {

    /**
     * JUnit builds a new instance for each test, so each test gets its own backend, stopped in
     * tearDown.
     */
    private val backend = startBackendForApp()

    @After
    fun tearDown() {
        backend.stopForApp()
    }

    @Test
    fun choosingALanguageFetchesItsDataAndSwitchesTheAppToIt() {
        val kodein = (RuntimeEnvironment.getApplication() as MirrorApplication).kodein.direct
        val db: MirrorDatabase = kodein.instance()
        // Started as MainActivity's view model does (the requests carry its device id); the user has a face
        kodein.instance<AmplitudeModule>().initialize()
        runBlocking { kodein.instance<GenerateFaceInteractor>().generateFacesFromBitmap(facePhoto(), GenerateSource.GALLERY, false) }
        // The theme is set before setup, so the fragment's views inflate with the app's theme.
        val controller = Robolectric.buildActivity(FragmentActivity::class.java).also { it.get().setTheme(R.style.VelraLia) }.setup()
        controller.get().supportFragmentManager.beginTransaction().add(android.R.id.content, SelectLocaleFragment.newInstance()).commitNow()
        // Runs work the fragment posted to the main looper before the list is read.
        shadowOf(Looper.getMainLooper()).idle()
        val list = controller.get().findViewById<RecyclerView>(R.id.fragment_select_locale_recycler_view)
        // A 20000-pixel-tall pass lets the RecyclerView lay out every row as a child, so the
        // German row is among childCount.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 20000)
        // the row whose English subtitle reads German
        val german = (0 until list.childCount).map { list.getChildAt(it) }
            .single { row -> arrayListOf<View>().also { row.findViewsWithText(it, "German", View.FIND_VIEWS_WITH_TEXT) }.isNotEmpty() }
        german.performClick()

        // The switch completes asynchronously, so the locale is polled rather than read right
        // after the click.
        waitFor("not switched to German") { Lokalise.locale == Locale.GERMAN }
        // the categories came again from the backend, in German
        assertTrue(runBlocking(Dispatchers.IO) { db.categoryDao.selectCategories(Locale.GERMAN) }.isNotEmpty())
    }
}
