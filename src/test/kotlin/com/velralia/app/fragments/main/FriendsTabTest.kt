package com.velralia.app.fragments.main

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import android.provider.ContactsContract
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.velralia.app.MirrorApplication
import com.velralia.app.R
import com.velralia.app.activities.MainActivity
import com.velralia.app.feature.friendmoji.ContactItemView
import com.velralia.app.feature.friendmoji.FriendFacesTest
import com.velralia.app.feature.friendmoji.FriendmojiConsentFragment
import com.velralia.app.feature.friendmoji.FriendmojiFragment
import com.velralia.app.feature.friendmoji.FriendmojiNavigationFragment
import com.velralia.app.feature.friendmoji.SearchContactFragment
import com.velralia.app.fragments.dialogs.AddFaceDialogFragment
import com.velralia.app.fragments.friendmoji.CreateContactFaceNavigationFragment
import com.velralia.app.fragments.main.experiments.ShareFaceFragment
import com.velralia.app.views.invite_friends.InviteFriendsShareItemView
import com.velralia.app.views.main.emojis.StickerView
import com.velralia.backend.installShareTarget
import com.velralia.backend.layOut
import com.velralia.backend.startBackendForApp
import com.velralia.backend.stopForApp
import com.velralia.backend.syncCatalogue
import com.velralia.backend.waitFor
import com.velralia.core.ProfileStorage
import com.velralia.core.data.Face
import com.velralia.core.data.FaceStyle
import com.velralia.core.data.room.MirrorDatabase
import com.yarolegovich.discretescrollview.DiscreteScrollView
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.File
import java.time.Duration
import javax.imageio.ImageIO
import kotlinx.coroutines.Dispatchers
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode

/** From the app's start: the Friends tab of the main screen. */
@RunWith(RobolectricTestRunner::class)
class FriendsTabTest {

    private val app = RuntimeEnvironment.getApplication() as MirrorApplication
    private val backend = startBackendForApp()
    private lateinit var started: ActivityController<MainActivity>
    private lateinit var activity: MainActivity

    @After
    fun tearDown() {
        backend.stopForApp()
        // The images the rows loaded stay in Glide's statics otherwise, for the next test to trip on.
        Glide.tearDown()
    }

    private fun View.all(): List<View> = listOf(this) + ((this as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { group.getChildAt(it).all() } } ?: emptyList())

    private fun View.rows(): List<ContactItemView> = all().filterIsInstance<ContactItemView>()

    private val InviteFriendsShareItemView.caption get() = findViewById<TextView>(R.id.view_invite_friends_share_item_title).text?.toString().orEmpty()

    private val ContactItemView.name get() = findViewById<TextView>(R.id.view_contact_item_contact_name).text.toString()

    private val main get() = activity.supportFragmentManager.findFragmentById(R.id.fragment_container) as? MainNavigationFragment
    private val tabs get() = main?.childFragmentManager?.findFragmentById(R.id.fragment_navigation_main_child_container) as? EmojisNavigationFragment
    private val tab get() = tabs?.childFragmentManager?.findFragmentById(R.id.child_fragment_container)
    private val friendsScreen get() = (tab as? FriendmojiNavigationFragment)?.childFragmentManager?.fragments?.lastOrNull()

    /** A face (or [faces]) made (in [style]), the app started from its launcher intent. */
    private fun startApp(style: FaceStyle = FaceStyle.KENGA, faces: Int = 1) {
        syncCatalogue(app, backend.baseUrl, faces, style)
        app.kodein.direct.instance<ProfileStorage>().run {
            hasEmojis = true
            sessionToken = "session"
            isGdprAccepted = true
        }
        started = Robolectric.buildActivity(MainActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup()
        activity = started.get()
    }

    /** The app started, the Friends tab tapped and its consent given. */
    private fun openFriendsTabAndConsent() {
        Robolectric.setupContentProvider(FriendFacesTest.PhotoContactsProvider::class.java, ContactsContract.AUTHORITY)
        startApp()
        waitFor("main tabs") { tabs }.requireView().findViewById<View>(R.id.action_item_friends).performClick()
        // The first visit asks for consent first.
        waitFor("consent") { friendsScreen as? FriendmojiConsentFragment }.requireView().findViewById<View>(R.id.buttonSubmit).performClick()
    }

    /** The Friends list after consent and contacts permission; returns the row of the contact whose photo became a face. */
    private fun openFriendsTabAndWaitForAFaceFromAPhoto(): ContactItemView {
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS)
        openFriendsTabAndConsent()
        val friends = waitFor("friends list") { friendsScreen as? FriendmojiFragment }
        // Both contacts are listed (in the top and the all-contacts sections).
        waitFor("contacts") { friends.requireView().rows().takeIf { rows -> rows.map { it.name }.distinct() == listOf("Ann Lee", "Bob Stone") } }
        // Ann's photo becomes a face on the backend (/api/generate?source=contacts): her row shows the face actions.
        return waitFor("a face from a photo") { friends.requireView().rows().firstOrNull { it.findViewById<View>(R.id.view_contact_item_arrow).isShown } }
    }

    @Test
    fun theFriendsTabListsTheContactsMakesFacesFromPhotosAndSearchesByName() {
        val ann = openFriendsTabAndWaitForAFaceFromAPhoto()
        assertEquals("Ann Lee", ann.name)

        // The search row opens the contact search, which filters by name.
        waitFor("search row") { friendsScreen?.view?.all()?.firstOrNull { it.id == R.id.bg }?.parent as? View }.performClick()
        val search = waitFor("contact search") { tab as? SearchContactFragment }
        search.requireView().findViewById<SearchView>(R.id.searchView).setQuery("bob", false)
        waitFor("only Bob") { search.requireView().rows().takeIf { rows -> rows.map { it.name } == listOf("Bob Stone") } }
    }

    @Test
    fun anAddedContactFaceOpensTheFriendsGridWithItsStickers() {
        val ann = openFriendsTabAndWaitForAFaceFromAPhoto()

        // Adding her face (/api/select) puts it in the friends' row after mine; tapped, it opens the grid of stickers with her.
        ann.findViewById<View>(R.id.view_contact_item_arrow).performClick()
        waitFor("her face among the friends") { friendsScreen?.view?.all()?.filter { it.id == R.id.view_friend_face_item_image }?.takeIf { it.size == 2 }?.last() }.performClick()
        val grid = waitFor("the friend's grid") { main?.childFragmentManager?.fragments?.filterIsInstance<EmojisGridFragment>()?.singleOrNull() }
        assertFalse(grid.requireArguments().getParcelable<Face>(EmojisGridFragment.ARGUMENT_FRIEND_FACE)!!.isFaceMyself)
        waitFor("her stickers") { grid.view?.all()?.filterIsInstance<StickerView>()?.isNotEmpty() }
    }

    @Test
    fun aContactWithoutAPhotoGetsAFaceMadeFromANewPhoto() {
        openFriendsTabAndWaitForAFaceFromAPhoto()
        val bob = { friendsScreen?.view?.rows()?.firstOrNull { it.name == "Bob Stone" } }

        // Bob has no photo: his avatar opens the camera for a new one (the contact-face screen over the tabs).
        waitFor("Bob") { bob() }.findViewById<View>(R.id.view_contact_item_contact_image).performClick()
        waitFor("contact-face screen") { main?.childFragmentManager?.fragments?.filterIsInstance<CreateContactFaceNavigationFragment>()?.singleOrNull() }
        // The camera refused, its locked screen offers the gallery, which answers with a photo holding a face-sized region.
        val camera = waitFor("camera permission") { shadowOf(activity).lastRequestedPermission?.takeIf { Manifest.permission.CAMERA in it.requestedPermissions } }
        activity.onRequestPermissionsResult(camera.requestCode, camera.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        waitFor("gallery button") { activity.findViewById<View>(R.id.fragment_camera_locked_startup_button_use_gallery) }.performClick()
        val photo = File(app.cacheDir, "bob.png").also { file ->
            ImageIO.write(BufferedImage(1000, 1000, BufferedImage.TYPE_INT_RGB).apply { createGraphics().run { color = Color.ORANGE; fillRect(80, 80, 600, 700); dispose() } }, "png", file)
        }
        val pick = waitFor("gallery") { shadowOf(activity).nextStartedActivityForResult }
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))

        // The backend's face becomes Bob's: the screen closes and his row shows the face actions.
        waitFor("Bob's face") { bob()?.takeIf { main?.childFragmentManager?.fragments?.none { it is CreateContactFaceNavigationFragment } == true }?.findViewById<View>(R.id.view_contact_item_arrow)?.isShown }
        // Both contact faces (Ann's from her photo, Bob's from the new one) are stored in the user's style, as fetched faces are.
        val faceDao = app.kodein.direct.instance<MirrorDatabase>().faceDao
        val style = app.kodein.direct.instance<ProfileStorage>().faceStyle
        assertEquals(listOf(style, style), runBlocking(Dispatchers.IO) { faceDao.selectFaceIds(true).map { faceDao.selectFaceWithId(it)!!.style } })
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

    @Test
    fun inviteFriendsListsTheInstalledTargetAppsAndSendsMyFaceLinkToTheOneTapped() {
        // Apps that take shared text; the remote config's invite list names WhatsApp and Telegram (in that order), not Chat.
        for ((packageName, label) in listOf("org.example.chat" to "Chat", "org.telegram.messenger" to "Telegram", "com.whatsapp" to "WhatsApp")) {
            installShareTarget(packageName, label, "text/plain")
        }
        startApp()
        // The Settings tab's invite row opens the invite screen.
        waitFor("main tabs") { tabs }.requireView().findViewById<View>(R.id.action_item_more).performClick()
        val settings = waitFor("settings") { tab?.view?.findViewById<RecyclerView>(R.id.recyclerView) }
        // Scrolled down to the invite row.
        waitFor("invite row") {
            settings.scrollBy(0, 200)
            settings.all().firstOrNull { it.parent == settings && it.findViewById<TextView>(R.id.view_settings_menu_item_label)?.text == app.getString(R.string.profile_menu_item_invite_friends) }
        }.performClick()
        val invite = waitFor("invite screen") { main?.childFragmentManager?.fragments?.filterIsInstance<InviteFriendsFragment>()?.singleOrNull()?.view }

        val rows = waitFor("the target apps") { invite.all().filterIsInstance<InviteFriendsShareItemView>().takeIf { rows -> rows.size == 3 && rows.none { it.caption.isEmpty() } } }
        assertEquals(listOf("WhatsApp", "Telegram", "More"), rows.map { it.caption })

        // Tapped, WhatsApp gets my face's short link.
        rows.first().performClick()
        val send = waitFor("a share") { shadowOf(app).nextStartedActivity }
        assertEquals(listOf(Intent.ACTION_SEND, "com.whatsapp"), listOf(send.action, send.`package`))
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.contains("https://links.velralia.example"))
    }

    @Test
    fun myFaceLinkFromTheShareFaceTabOpensTheAddFaceDialogWhoseYesAddsTheFace() {
        // Faces in the app's own style: the add fetches the faces again in it
        startApp(app.kodein.direct.instance<ProfileStorage>().faceStyle)
        waitFor("main tabs") { tabs }.requireView().findViewById<View>(R.id.action_item_share_face).performClick()
        val shareFace = waitFor("my face on the share-face tab") { (tab as? ShareFaceFragment)?.takeIf { it.presenter.activeFace != null } }
        val face = shareFace.presenter.activeFace!!

        shareFace.requireView().findViewById<View>(R.id.buttonShareFace).performClick()

        val chooser = waitFor("a chooser") { shadowOf(app).nextStartedActivity }
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        val link = Uri.parse(send.getStringExtra(Intent.EXTRA_TEXT)!!.lines().last())
        started.pause().stop().destroy()

        // Opened as a friend opens it: the link viewed starts the app anew
        activity = Robolectric.buildActivity(MainActivity::class.java, Intent(Intent.ACTION_VIEW, link)).setup().get()
        val dialog = waitFor("add-face dialog") { main?.childFragmentManager?.findFragmentByTag(AddFaceDialogFragment.TAG) as? AddFaceDialogFragment }
        assertEquals(face.id, dialog.requireArguments().getString(AddFaceDialogFragment.EXTRA_FACE_ID))

        // "Yes, add it": the face is selected as the friend's (/api/select) and the Friends tab opens
        waitFor("dialog buttons") { (dialog.dialog as? AlertDialog)?.getButton(DialogInterface.BUTTON_POSITIVE) }.performClick()
        val faceDao = app.kodein.direct.instance<MirrorDatabase>().faceDao
        waitFor("face not added") { runBlocking(Dispatchers.IO) { faceDao.selectFaceFriend() }?.takeIf { it.id == face.id } }
        waitFor("Friends tab") { tab as? FriendmojiNavigationFragment }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theShareFaceTabLaysOutAndDrawsMyFaceCentredAndSwitchesToMyOtherFace() {
        startApp(faces = 2)
        waitFor("main tabs") { tabs }.requireView().findViewById<View>(R.id.action_item_share_face).performClick()
        val shareFace = waitFor("my face on the share-face tab") { (tab as? ShareFaceFragment)?.takeIf { it.presenter.activeFace != null } }
        val carousel = shareFace.requireView().findViewById<DiscreteScrollView>(R.id.recyclerViewFaces)

        // Laid out and drawn (an exception there fails the test): my face is the centred one
        activity.layOut()
        activity.window.decorView.draw(Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)))
        val mine = shareFace.presenter.activeFaceIndex
        val centred = carousel.findViewHolderForAdapterPosition(mine)!!.itemView
        assertEquals(mine, carousel.currentItem)
        assertEquals(carousel.width / 2f, (centred.left + centred.right) / 2f, 1f)

        // A swipe, frame by frame, centres my other face, which becomes the active one
        carousel.smoothScrollToPosition(1 - mine)
        waitFor("other face not active", idle = { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16)) }) { shareFace.presenter.activeFaceIndex == 1 - mine }
    }

    @Test
    fun deniedContactsShowTheRationaleWhoseButtonThenOpensTheAppSettings() {
        openFriendsTabAndConsent()
        // Each system permission dialog is answered "deny" (the system offers no rationale after it here).
        var answered = -1
        fun deny() = waitFor("a permission request") { shadowOf(activity).lastRequestedPermission?.takeIf { it.requestCode != answered } }.let {
            answered = it.requestCode
            activity.onRequestPermissionsResult(it.requestCode, it.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        }
        // Consent's request, then the list's own first one.
        deny()
        val friends = waitFor("friends list") { friendsScreen as? FriendmojiFragment }
        deny()
        val allow = waitFor("the no-contacts rationale") { friends.view?.findViewById<View>(R.id.fragment_friendmoji_allow_read_contacts)?.takeIf { it.isShown } }
        generateSequence { shadowOf(app).nextStartedActivity }.toList()

        // Asked again and denied again: the app's system settings open.
        allow.performClick()
        deny()
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, waitFor("app settings") { shadowOf(app).nextStartedActivity }.action)
    }
}
