package com.velralia.app.feature.friendmoji

import android.Manifest
import android.content.res.AssetFileDescriptor
import android.content.pm.PackageManager
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.ContactsContract
import android.provider.Settings
import androidx.fragment.app.FragmentActivity
import com.velralia.app.amplitude.AmplitudeModule
import com.velralia.backend.startBackendForApp
import com.velralia.backend.waitFor
import com.velralia.core.PermissionRequestsManager
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.KodeinAware
import org.kodein.di.direct
import org.kodein.di.generic.instance
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The Friends list makes faces from contact photos on the backend, and one is added as a friend. */
@RunWith(RobolectricTestRunner::class)
class FriendFacesTest {

    /** Ann's photo: a grey face on a white background. */
    class PhotoContactsProvider : ContactsImportTest.TestContactsProvider() {
        override fun getType(uri: Uri) = "image/png"
        override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor {
            val photo = BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB)
            for (y in 0 until 40) for (x in 0 until 40) photo.setRGB(x, y, if (x in 10..29 && y in 8..31) 0x888888 else 0xFFFFFF)
            val file = File.createTempFile("photo", ".png").also { ImageIO.write(photo, "png", it) }
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)
        }
        override fun openAssetFile(uri: Uri, mode: String) = AssetFileDescriptor(openFile(uri, mode), 0, -1)
    }

    private val backend = startBackendForApp()

    @After
    fun tearDown() = backend.stop()

    private fun waitFor(condition: () -> Boolean) = waitFor("timed out", rounds = 100, pauseMs = 100, found = condition)

    @Test
    fun contactPhotosBecomeFacesAndAnAddedOneIsAFriend() {
        Robolectric.setupContentProvider(PhotoContactsProvider::class.java, ContactsContract.AUTHORITY)
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS)
        val k = (app as KodeinAware).kodein.direct
        // The device id sent with /api/generate: MainActivity starts Amplitude.
        k.instance<AmplitudeModule>().initialize()
        // Permissions are asked through the running activity, which MainActivity hands over.
        k.instance<PermissionRequestsManager>().setActivity(Robolectric.buildActivity(FragmentActivity::class.java).setup().get())
        val viewModel = k.instance<FriendmojiViewModel>()

        viewModel.onResume()
        waitFor { viewModel.contactsStateFlow.value.contactsAll.size == 2 }
        viewModel.contactsStateFlow.value.contactsAll.forEach(viewModel::onContactItemViewDataBind)
        waitFor { viewModel.contactsStateFlow.value.contactsAll[0].faceId != null }
        val (ann, bob) = viewModel.contactsStateFlow.value.contactsAll
        // Only Ann has a photo; her face isn't a friend until added.
        assertEquals(null, bob.faceId)
        assertTrue(!ann.isFaceAdded)

        viewModel.addToFriendClicked(ann)
        waitFor { viewModel.contactsStateFlow.value.contactsAll[0].isFaceAdded }
        // Her face is now among the friends' faces whose stickers the grid shows.
        assertEquals(listOf(ann.faceId), runBlocking { viewModel.facesSharedFlow.first() }.map { it.id })
    }

    @Test
    fun deniedContactsShowTheRationaleAndASecondNeverAskAgainOpensTheAppSettings() {
        val app = RuntimeEnvironment.getApplication()
        val k = (app as KodeinAware).kodein.direct
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val permissions = k.instance<PermissionRequestsManager>().apply { setActivity(activity) }
        // Here the system offers no rationale after a denial, as once "Don't ask again" is ticked.
        // The activities started since the last look (the system's permission dialog among them).
        fun started() = generateSequence { shadowOf(app).nextStartedActivity }.toList()
        fun deny() = shadowOf(activity).lastRequestedPermission.let {
            permissions.onRequestPermissionsResult(activity, it.requestCode, it.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        }

        // The first visit asks once by itself; denied, the list shows the no-contacts section.
        val viewModel = k.instance<FriendmojiViewModel>()
        deny()
        assertEquals(false, viewModel.isRequestPermissionSectionEnabledStateFlow.value)
        assertEquals(true, viewModel.isContactsPermissionNeverAskAgainSelectedStateFlow.value)
        assertTrue(started().none { it.action == Settings.ACTION_APPLICATION_DETAILS_SETTINGS })

        viewModel.requestContactsPermission()
        deny()
        val settings = started().last()
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)
        assertEquals("package:" + app.packageName, settings.dataString)
    }
}
