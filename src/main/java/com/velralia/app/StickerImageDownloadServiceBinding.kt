/*
 * Constructs a StickerImageDownloadService whose sole dependency, a UserAgentRepository, is pulled
 * from the Kodein container.
 */
package com.velralia.app

import com.velralia.core.StickerImageDownloadService
import com.velralia.core.data.repository.UserAgentRepository

import org.kodein.di.TT
import org.kodein.di.TypeReference
import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal object StickerImageDownloadServiceBinding : (NoArgSimpleBindingKodein<*>) -> StickerImageDownloadService {

    /**
     * Because the tag argument is null, the untagged UserAgentRepository binding is chosen.
     */
    override fun invoke(receiver: NoArgSimpleBindingKodein<*>) =
        StickerImageDownloadService(receiver.dkodein.Instance(TT(object : TypeReference<UserAgentRepository>() {}), null))
}
