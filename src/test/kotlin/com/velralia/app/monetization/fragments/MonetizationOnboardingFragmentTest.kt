/*
 * Robolectric test that adds MonetizationOnboardingFragment to a themed FragmentActivity, lets the
 * remote config choose the dark version, and presses its pay button twice. The first press comes
 * while the store refuses, the second after a test hook lets it sell. Premium is read from the
 * BillingRepository bound in the application's Kodein container. The dismiss request key's
 * fragment result shows the screen closing. idleUntil runs the main looper so the fragment's
 * background work gets to finish between steps.
 */
package com.velralia.app.monetization.fragments

import android.os.Looper
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import com.selnodex.Selnodex
import com.velralia.app.MirrorApplication
import com.velralia.app.R
import com.velralia.app.monetization.views.MonetizationOnboardingVersionDarkView
import com.velralia.core.monetization.BillingRepository
import com.velralia.core.monetization.hasPremium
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
class MonetizationOnboardingFragmentTest {

    private val repositoryBilling: BillingRepository =
        (RuntimeEnvironment.getApplication() as MirrorApplication).kodein.direct.instance()

    /**
     * Idles the main looper at least once, then again until the condition holds or 5 seconds pass;
     * a timeout doesn't fail here, the assertion that follows does.
     */
    private fun idleUntil(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 5_000
        do shadowOf(Looper.getMainLooper()).idle() while (!condition() && System.currentTimeMillis() < deadline)
    }

    @After
    fun forgetPurchases() {
        Selnodex.setPurchasesSucceedForTesting(false)
        Selnodex.setPaywallRemoteConfig("paywall.android", emptyMap())
        Selnodex.logout {}
    }

    @Test
    fun buyingIsRefusedUntilATestLetsTheStoreSellThenThePaywallCloses() {
        Selnodex.setPaywallRemoteConfig("paywall.android", mapOf("onboarding_version" to "dark"))
        // The theme is set on the activity before setup() creates it, so views inflated later
        // resolve the app's style attributes.
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).also { it.get().setTheme(R.style.VelraLia) }.setup().get()
        var dismissed = false
        activity.supportFragmentManager.setFragmentResultListener(MonetizationOnboardingFragment.REQUEST_KEY_DISMISS, activity) { _, _ -> dismissed = true }
        // commitNow adds the fragment synchronously, so its root view can be looked up on the next
        // line.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, MonetizationOnboardingFragment.newInstance()).commitNow()
        val root = activity.findViewById<FrameLayout>(R.id.fragmentMonetizationOnboardingRoot)
        // remote config picks the version the screen shows
        idleUntil { root.childCount > 0 }
        // With "dark" in the config, the one child the fragment adds is the dark version view.
        val paywall = root.getChildAt(0) as MonetizationOnboardingVersionDarkView
        // the pay button shows the app's word for it
        assertEquals(activity.getString(R.string.monetization_onboarding_button), paywall.findViewById<android.widget.Button>(R.id.unlockStickers).text.toString())

        paywall.findViewById<android.view.View>(R.id.unlockStickers).performClick()
        // Never true, so it idles the full 5 seconds, giving a refused purchase time to show
        // before the test checks that nothing changed.
        idleUntil { false }
        assertFalse(repositoryBilling.hasPremium)
        assertFalse(dismissed)

        Selnodex.setPurchasesSucceedForTesting(true)
        paywall.findViewById<android.view.View>(R.id.unlockStickers).performClick()
        // Returns as soon as the fragment sends its dismiss result, or after 5 seconds.
        idleUntil { dismissed }
        assertTrue(repositoryBilling.hasPremium)
        assertTrue(dismissed)
    }
}
