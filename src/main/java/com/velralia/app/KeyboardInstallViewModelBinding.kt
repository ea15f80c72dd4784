/*
 * Builds a KeyboardInstallViewModel from StickerDownloadService and FaceRepository, both resolved
 * out of the Kodein context.
 */
package com.velralia.app

import com.velralia.app.fragments.main.keyboard.KeyboardInstallViewModel
import com.velralia.core.StickerDownloadService
import com.velralia.core.data.repository.FaceRepository
import org.kodein.di.DKodeinAware
import org.kodein.di.TT
import org.kodein.di.TypeReference
import org.kodein.di.bindings.NoArgBindingKodein

object KeyboardInstallViewModelBinding : (NoArgBindingKodein<*>) -> KeyboardInstallViewModel {
    override fun invoke(kodein: NoArgBindingKodein<*>): KeyboardInstallViewModel {
        // Arguments are positional, so the lookups must follow the constructor's parameter order,
        // and a binding registered only under a tag will not match these null-tag lookups.
        return KeyboardInstallViewModel(
            (kodein as DKodeinAware).dkodein.Instance(TT(object : TypeReference<StickerDownloadService>() {}), null),
            kodein.dkodein.Instance(TT(object : TypeReference<FaceRepository>() {}), null)
        )
    }
}
