/*
 * Hosts SettingsFragment inside a ResultRecordingParentFragment in a themed FragmentActivity and
 * checks its rows by their labels. Clicks must reach the parent as result codes, in click order.
 * Only toggle rows may show a switch. The watermark toggle must stay disabled until
 * BillingRepository reports a purchase. idle lays the activity out very tall and drains the main
 * looper, so every row is an attached child of the list that row searches. forgetPurchases resets
 * Selnodex after each test, so a purchase does not carry into the next test.
 */
package com.velralia.app.feature.settings

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.selnodex.Selnodex
import com.velralia.app.MirrorApplication
import com.velralia.app.R
import com.velralia.app.ResultRecordingParentFragment
import com.velralia.backend.layOut
import com.velralia.core.ProfileStorage
import com.velralia.core.monetization.BillingRepository
import com.velralia.core.monetization.hasPremium
import kotlinx.coroutines.runBlocking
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

@RunWith(RobolectricTestRunner::class)
class SettingsFragmentTest {

    private val kodein = (RuntimeEnvironment.getApplication() as MirrorApplication).kodein.direct
    private val profileStorage: ProfileStorage = kodein.instance()
    private val repositoryBilling: BillingRepository = kodein.instance()

    /**
     * A new themed activity is built for each test instance; the theme is set before setup,
     * because inflation reads it.
     */
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).also {
        it.get().setTheme(R.style.VelraLia)
    }.setup().get()
    // Stands where EmojisNavigationFragment holds the Settings tab
    private val parent = ResultRecordingParentFragment(REQUEST_CODE_SETTINGS)

    /**
     * The parent is committed first, because the fragment goes into the parent's
     * R.id.fragment_container. Its parentRequestCode matches the parent's code so that the parent
     * records its results.
     */
    private fun showSettings(): RecyclerView {
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, parent).commitNow()
        parent.childFragmentManager.beginTransaction()
            .add(R.id.fragment_container, SettingsFragment.newInstance().apply { parentRequestCode = REQUEST_CODE_SETTINGS })
            .commitNow()
        idle()
        return activity.findViewById(R.id.recyclerView)
    }

    private fun idle() {
        // Tall enough for every row to be laid out at once
        activity.layOut(20000)
        // Drains posted work so bindings and click results are applied before any row is read.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The row showing this caption. */
    private fun RecyclerView.row(captionResId: Int): SettingsMenuItemView {
        // single throws when no row, or more than one row, shows the caption, which includes a row
        // that has not been laid out.
        val caption = activity.getString(captionResId)
        return (0 until childCount).map { getChildAt(it) }
            .filterIsInstance<SettingsMenuItemView>()
            .single { it.findViewById<TextView>(R.id.view_settings_menu_item_label).text == caption }
    }

    @After
    fun forgetPurchases() {
        // Turns off successful purchases and logs out with an empty callback, so the next test
        // starts without premium.
        Selnodex.setPurchasesSucceedForTesting(false)
        Selnodex.logout {}
    }

    @Test
    fun rowsHandTheirNavigationToTheParent() {
        val list = showSettings()

        list.row(R.string.profile_change_language).performClick()
        list.row(R.string.profile_menu_item_delete_account).performClick()
        list.row(R.string.profile_menu_item_invite_friends).performClick()
        // Idles after the clicks so that every result reaches the parent before it is read.
        idle()

        // Result codes are recorded in the order of the clicks.
        assertEquals(listOf(SettingsFragment.RESULT_CODE_SELECT_LOCALE, SettingsFragment.RESULT_CODE_DELETE_ACCOUNT_DIALOG, SettingsFragment.RESULT_CODE_SHARE_APP), parent.resultCodes)
    }

    @Test
    fun onlyToggleRowsShowASwitch() {
        val list = showSettings()

        // A navigation row hides its switch entirely (GONE), while the watermark toggle shows one.
        assertEquals(View.GONE, list.row(R.string.profile_change_language).findViewById<View>(R.id.view_settings_menu_item_switch).visibility)
        assertEquals(View.VISIBLE, list.row(R.string.profile_menu_item_watermark).findViewById<View>(R.id.view_settings_menu_item_switch).visibility)
    }

    @Test
    fun premiumTogglesStayLockedUntilAPurchaseSucceeds() {
        val list = showSettings()
        // Remembers the stored watermark value so the click below can be shown to flip it.
        val watermark = profileStorage.hasWatermark
        assertFalse(repositoryBilling.hasPremium)
        // Without premium, the watermark row is disabled.
        assertFalse(list.row(R.string.profile_menu_item_watermark).isEnabled)

        // Only a test's own call lets the store stand-in sell
        Selnodex.setPurchasesSucceedForTesting(true)
        // Buys the first product of the "promo" paywall.
        runBlocking { repositoryBilling.makePurchase(activity, repositoryBilling.getPaywallWithId("promo").products.first()) }
        // Polls for up to 5 seconds of wall-clock time, idling on each pass; if the row never
        // becomes enabled, the checks below fail.
        val deadline = System.currentTimeMillis() + 5_000
        while (!list.row(R.string.profile_menu_item_watermark).isEnabled && System.currentTimeMillis() < deadline) idle()

        list.row(R.string.profile_menu_item_watermark).performClick()
        idle()
        assertTrue(list.row(R.string.profile_menu_item_watermark).isEnabled)
        // Once premium is held, the click toggles the stored watermark value.
        assertEquals(!watermark, profileStorage.hasWatermark)
    }

    companion object {
        /**
         * The same code is given to the parent and the fragment, so the parent accepts the
         * fragment's results.
         */
        const val REQUEST_CODE_SETTINGS = 7
    }
}
