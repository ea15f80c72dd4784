package com.velralia.app.fragments.main

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.provider.ContactsContract
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.velralia.app.MirrorApplication
import com.velralia.app.R
import com.velralia.app.activities.MainActivity
import com.velralia.app.feature.friendmoji.FriendFacesTest
import com.velralia.app.views.main.friendmoji.ContactItemView
import com.bumptech.glide.Glide
import com.velralia.backend.startBackendForApp
import com.velralia.backend.waitFor
import com.velralia.core.ProfileStorage
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.generic.instance
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** J10/J11 from the app's start: the Friends tab of the main screen. */
@RunWith(RobolectricTestRunner::class)
class FriendsTabTest {

    private val app = RuntimeEnvironment.getApplication() as MirrorApplication
    private val backend = startBackendForApp()

    @After
    fun tearDown() {
        backend.stop()
        // The images the rows loaded stay in Glide's statics otherwise, for the next test to trip on.
        Glide.tearDown()
    }

    /** Navigation and the backend calls run partly off the main thread: run the main looper until [found]. */
    private fun View.rows(): List<ContactItemView> = when (this) {
        is ContactItemView -> listOf(this)
        is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).rows() }
        else -> emptyList()
    }

    private val ContactItemView.name get() = findViewById<TextView>(R.id.view_contact_item_contact_name).text.toString()

    /**
     * The main screen's Friends tab with a face made and the contacts allowed, opened by the app's
     * friends link (as its "look at friends" reminder does); returns the row of the contact whose
     * photo became a face.
     */
    private fun openFriendsTabAndWaitForAFaceFromAPhoto(): ContactItemView {
        Robolectric.setupContentProvider(FriendFacesTest.PhotoContactsProvider::class.java, ContactsContract.AUTHORITY)
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS)
        app.kodein.direct.instance<ProfileStorage>().run {
            hasEmojis = true
            sessionToken = "session"
            isGdprAccepted = true
        }
        val activity = Robolectric.buildActivity(MainActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse("mirror://friendmoji"))).setup().get()
        val friends = waitFor {
            val main = activity.supportFragmentManager.findFragmentById(R.id.fragment_container) as? MainNavigationFragment
            val tabs = main?.childFragmentManager?.findFragmentById(R.id.fragment_navigation_main_child_container) as? EmojisNavigationFragment
            tabs?.childFragmentManager?.findFragmentById(R.id.child_fragment_container) as? FriendmojiFragment
        }
        // Both contacts are listed (in the top and the all-contacts sections).
        waitFor { friends.requireView().rows().takeIf { rows -> rows.map { it.name }.distinct() == listOf("Ann Lee", "Bob Stone") } }
        // Ann's photo becomes a face on the backend (/api/generate?source=contacts): her row shows the face actions.
        return waitFor { friends.requireView().rows().firstOrNull { it.findViewById<View>(R.id.view_contact_item_arrow).isShown } }
    }

    @Test
    fun theFriendsTabListsTheContactsAndMakesFacesFromTheirPhotos() {
        val ann = openFriendsTabAndWaitForAFaceFromAPhoto()

        assertEquals("Ann Lee", ann.name)
    }

    @Test
    fun sendingAFaceSharesItsShortLink() {
        val ann = openFriendsTabAndWaitForAFaceFromAPhoto()

        ann.findViewById<View>(R.id.view_contact_item_send_btn).performClick()

        val chooser = waitFor { shadowOf(app).nextStartedActivity }
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        // The short link the app's links service made, on the app's links domain.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.contains("https://links.velralia.example"))
    }
}
