/*
 * Kodein factory that returns a new CameraLockedCallback per call; the container argument is
 * unused since nothing is injected.
 */
package com.velralia.app

import com.velralia.app.fragments.camera.CameraLockedCallback
import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal object CameraLockedCallbackFactory : (NoArgSimpleBindingKodein<Any>) -> CameraLockedCallback {
    override fun invoke(kodein: NoArgSimpleBindingKodein<Any>): CameraLockedCallback {
        return CameraLockedCallback()
    }
}
