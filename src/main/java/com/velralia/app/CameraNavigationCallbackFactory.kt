/*
 * Kodein factory returning a new CameraNavigationCallback on every invocation, with no
 * dependencies pulled from the container it receives.
 */
package com.velralia.app

import com.velralia.app.fragments.camera.CameraNavigationCallback
import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal object CameraNavigationCallbackFactory : (NoArgSimpleBindingKodein<Any>) -> CameraNavigationCallback {
    override fun invoke(kodein: NoArgSimpleBindingKodein<Any>): CameraNavigationCallback {
        return CameraNavigationCallback()
    }
}
