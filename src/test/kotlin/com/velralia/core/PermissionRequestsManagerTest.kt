/*
 * Tests PermissionRequestsManager on a Robolectric activity. A request goes through
 * requestPermission, either with a listener or by suspending, and the test answers it by handing
 * the activity's last recorded request back to onRequestPermissionsResult. A permission that is
 * already held is answered at once. Any other is answered with granted, explicit and rationale
 * flags.
 */
package com.velralia.core

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PermissionRequestsManagerTest {

    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val manager = PermissionRequestsManager().apply { setActivity(activity) }

    /**
     * Replays the activity's most recent request with a single grant result, so it only fits
     * requests for one permission, answered one at a time.
     */
    private fun answer(grantResult: Int) {
        val request = shadowOf(activity).lastRequestedPermission
        manager.onRequestPermissionsResult(activity, request.requestCode, request.requestedPermissions, intArrayOf(grantResult))
    }

    @Test
    fun heldPermissionAnswersAtOnceWithoutAsking() {
        shadowOf(activity.application).grantPermissions(Manifest.permission.CAMERA)
        val results = mutableListOf<List<Boolean>>()

        manager.requestPermission(Manifest.permission.CAMERA) { granted, explicit, rationale ->
            results.add(listOf(granted, explicit, rationale))
        }

        // Granted but not explicit, since no dialog was needed, and nothing was asked of the
        // platform.
        assertEquals(listOf(listOf(true, false, false)), results)
        assertEquals(null, shadowOf(activity).lastRequestedPermission)
    }

    @Test
    fun deniedAnswerCarriesTheRationaleFlag() {
        val results = mutableListOf<List<Boolean>>()
        val listener = PermissionRequestsManager.PermissionRequestListener { granted, explicit, rationale ->
            results.add(listOf(granted, explicit, rationale))
        }

        // First denial: the platform would still show a rationale
        shadowOf(activity.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS, true)
        manager.requestPermission(Manifest.permission.READ_CONTACTS, listener)
        answer(PackageManager.PERMISSION_DENIED)

        // Denied with "don't ask again": no rationale any more
        shadowOf(activity.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS, false)
        manager.requestPermission(Manifest.permission.READ_CONTACTS, listener)
        answer(PackageManager.PERMISSION_DENIED)

        // Both denials are explicit. The rationale flag follows what the package manager was set
        // to say for that round: true the first time, false after "don't ask again".
        assertEquals(listOf(listOf(false, true, true), listOf(false, true, false)), results)
    }

    @Test
    fun suspendingRequestResumesWithTheUsersAnswer() {
        var result: PermissionRequestsManager.PermissionRequestResult? = null
        // Unconfined runs the coroutine on this thread up to its suspension, so the request is
        // made before launch returns and result stays null until answer resumes it.
        CoroutineScope(Dispatchers.Unconfined).launch {
            result = manager.requestPermission(Manifest.permission.CAMERA)
        }
        assertEquals(null, result)

        answer(PackageManager.PERMISSION_GRANTED)

        val (isGranted, isExplicitlyGranted) = result!!
        assertEquals(listOf(true, true), listOf(isGranted, isExplicitlyGranted))
    }
}
