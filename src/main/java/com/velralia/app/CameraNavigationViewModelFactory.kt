/*
 * Builds a CameraNavigationViewModel from the Kodein container given as receiver, resolving a
 * permission manager and three camera callbacks by their declared types. The object is itself the
 * function, so it can stand in for any lambda of type (NoArgBindingKodein<*>) ->
 * CameraNavigationViewModel.
 */
package com.velralia.app

import com.velralia.core.PermissionRequestsManager
import com.velralia.app.fragments.camera.CameraLockedCallback
import com.velralia.app.fragments.camera.CameraNavigationCallback
import com.velralia.app.fragments.camera.CameraNavigationViewModel
import com.velralia.app.fragments.camera.TakingPhotoCallback
import org.kodein.di.DKodeinAware
import org.kodein.di.bindings.NoArgBindingKodein
import org.kodein.di.generic.instance

@Suppress("UNCHECKED_CAST")
internal object CameraNavigationViewModelFactory :
    (NoArgBindingKodein<*>) -> CameraNavigationViewModel {
    override fun invoke(receiver: NoArgBindingKodein<*>): CameraNavigationViewModel {
        // The cast below smart-casts receiver for the later lines, so they read receiver.dkodein
        // directly; a receiver that is not DKodeinAware throws ClassCastException here, before any
        // lookup.
        val permissionRequestsManager: PermissionRequestsManager =
            with((receiver as DKodeinAware).dkodein) {
                instance()
            }
        val takingPhotoCallback: TakingPhotoCallback = with(receiver.dkodein) { instance() }
        val cameraNavigationCallback: CameraNavigationCallback =
            with(receiver.dkodein) { instance() }
        val cameraLockedCallback: CameraLockedCallback = with(receiver.dkodein) { instance() }
        return CameraNavigationViewModel(
            permissionRequestsManager,
            takingPhotoCallback,
            cameraNavigationCallback,
            cameraLockedCallback
        )
    }
}
