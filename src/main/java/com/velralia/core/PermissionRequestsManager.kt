package com.velralia.core

import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Asks for runtime permissions through the current activity. The activity registers itself with
 * [setActivity], forwards its onRequestPermissionsResult, and adds this as an observer of its
 * lifecycle, so the manager lets go of it when it is destroyed.
 */
class PermissionRequestsManager : LifecycleEventObserver {

    /**
     * The answer to one request.
     * @param isPermissionGranted whether the app holds the permission now
     * @param isExplicitlyGranted true when the user was asked (the system dialog was requested),
     *   false when the permission was already held
     * @param shouldShowRequestPermissionRationale the platform's rationale flag after the answer;
     *   false after a denial means the user chose "don't ask again"
     */
    data class PermissionRequestResult(
        val isPermissionGranted: Boolean,
        val isExplicitlyGranted: Boolean,
        val shouldShowRequestPermissionRationale: Boolean
    )

    fun interface PermissionRequestListener {
        fun onResult(
            isPermissionGranted: Boolean,
            isExplicitlyGranted: Boolean,
            shouldShowRequestPermissionRationale: Boolean
        )
    }

    private var activity: Activity? = null

    /**
     * Listeners waiting for the answer, by request code.
     */
    private val listeners = mutableMapOf<Int, Pair<String, PermissionRequestListener>>()
    private var nextRequestCode = REQUEST_CODE_FIRST

    fun setActivity(activity: Activity) {
        this.activity = activity
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_DESTROY && source === activity) {
            activity = null
        }
    }

    fun isPermissionGranted(permission: String): Boolean {
        val context = activity ?: return false
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Answers at once when the permission is held (or there is no activity to ask through);
     * otherwise shows the system dialog and answers from [onRequestPermissionsResult].
     */
    fun requestPermission(permission: String, listener: PermissionRequestListener) {
        val activity = activity
        if (activity == null) {
            listener.onResult(false, false, false)
            return
        }
        if (isPermissionGranted(permission)) {
            listener.onResult(true, false, false)
            return
        }
        val requestCode = nextRequestCode++
        listeners[requestCode] = permission to listener
        ActivityCompat.requestPermissions(activity, arrayOf(permission), requestCode)
    }

    suspend fun requestPermission(permission: String): PermissionRequestResult =
        suspendCancellableCoroutine { continuation ->
            requestPermission(permission) { isGranted, isExplicitlyGranted, shouldShowRationale ->
                continuation.resume(PermissionRequestResult(isGranted, isExplicitlyGranted, shouldShowRationale))
            }
        }

    fun onRequestPermissionsResult(
        activity: Activity,
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        val (permission, listener) = listeners.remove(requestCode) ?: return
        // An empty result means the request was interrupted: nothing was answered
        if (grantResults.isEmpty()) {
            listener.onResult(false, false, false)
            return
        }
        val index = permissions.indexOf(permission).coerceAtLeast(0)
        listener.onResult(
            grantResults[index] == PackageManager.PERMISSION_GRANTED,
            true,
            ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)
        )
    }

    private companion object {
        // Request codes stay in the lower 16 bits, as FragmentActivity requires
        const val REQUEST_CODE_FIRST = 0x5000
    }
}
