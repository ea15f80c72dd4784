/*
 * A Kodein factory binding that builds a StickerSuggestionsService for a Locale passed by the
 * caller. The context, download service, emoji and special-text repositories and the Room database
 * come from the container.
 */
package com.velralia.app

import android.content.Context
import com.velralia.core.StickerDownloadService
import com.velralia.core.data.repository.EmojiRepository
import com.velralia.core.data.repository.SpecialStickerTextRepository
import com.velralia.core.data.room.MirrorDatabase
import java.util.Locale
import org.kodein.di.bindings.BindingKodein
import org.kodein.di.generic.instance

object StickerSuggestionsServiceBinding: (BindingKodein<*>, Locale) -> StickerSuggestionsService {

    override fun invoke(binding: BindingKodein<*>, locale: Locale): StickerSuggestionsService {
        // These arguments are positional, so their order must match the constructor's parameters,
        // with the locale second.
        return StickerSuggestionsService(
            binding.instance<Context>(),
            locale,
            binding.instance<StickerDownloadService>(),
            binding.instance<EmojiRepository>(),
            binding.instance<SpecialStickerTextRepository>(),
            binding.instance<MirrorDatabase>()
        )
    }
}
