package com.velralia.app

import android.content.Context
import com.velralia.core.data.repository.EmojiRepository
import com.velralia.core.data.repository.RemoteConfigRepository
import com.velralia.core.data.repository.StickerPathRepository
import com.velralia.core.data.room.MirrorDatabase
import org.kodein.di.bindings.NoArgSimpleBindingKodein
import org.kodein.di.generic.instance

/**
 * Binding creator for [EmojiRepository].
 *
 * You have to provide dependencies of this binding:
 * [MirrorDatabase], [StickerPathRepository], [Context] and [RemoteConfigRepository]
 * for this purpose.
 */
internal object EmojiRepositoryBinding : (NoArgSimpleBindingKodein<Any>) -> EmojiRepository {
    /**
     * Four positional arguments in constructor order: database, sticker paths, Context, remote
     * config. StickerPathRepository comes from whatever binding is registered for it.
     */
    override fun invoke(receiver: NoArgSimpleBindingKodein<Any>): EmojiRepository = EmojiRepository(
            receiver.instance<MirrorDatabase>(),
            receiver.instance<StickerPathRepository>(),
            receiver.instance<Context>(),
            receiver.instance<RemoteConfigRepository>()
    )
}
