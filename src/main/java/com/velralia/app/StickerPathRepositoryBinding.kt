package com.velralia.app

import android.content.Context
import com.velralia.core.ProfileStorage
import com.velralia.core.data.repository.StickerPathRepository
import org.kodein.di.bindings.NoArgSimpleBindingKodein
import org.kodein.di.generic.instance

/**
 * Binding creator for [StickerPathRepository].
 *
 * You have to provide dependencies of this binding:
 * [Context], and [ProfileStorage]
 * for this purpose.
 */
internal object StickerPathRepositoryBinding : (NoArgSimpleBindingKodein<Any>) -> StickerPathRepository {
    /**
     * Arguments are positional, so their order must match the StickerPathRepository constructor:
     * Context first, then ProfileStorage.
     */
    override fun invoke(receiver: NoArgSimpleBindingKodein<Any>): StickerPathRepository = StickerPathRepository(
            receiver.instance<Context>(), receiver.instance<ProfileStorage>()
    )
}
