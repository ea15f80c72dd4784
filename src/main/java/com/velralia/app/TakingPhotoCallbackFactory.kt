/*
 * Kodein factory returning a newly built TakingPhotoCallback on every call; the container argument
 * is not used.
 */
package com.velralia.app

import com.velralia.app.fragments.camera.TakingPhotoCallback
import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal object TakingPhotoCallbackFactory : (NoArgSimpleBindingKodein<Any>) -> TakingPhotoCallback {
    override fun invoke(kodein: NoArgSimpleBindingKodein<Any>): TakingPhotoCallback {
        return TakingPhotoCallback()
    }
}
