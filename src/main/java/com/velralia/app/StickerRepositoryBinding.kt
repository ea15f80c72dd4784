/*
 * Builds a StickerRepository for Kodein by resolving each of its eight collaborators from the
 * container by type: face, emoji, emoji suggestions, category, billing, remote config, the TF-IDF
 * search helper and profile storage.
 */
package com.velralia.app

import com.velralia.core.ProfileStorage
import com.velralia.core.data.repository.CategoryRepository
import com.velralia.core.data.repository.EmojiRepository
import com.velralia.core.data.repository.EmojiSuggestionsRepository
import com.velralia.core.data.repository.FaceRepository
import com.velralia.core.data.repository.RemoteConfigRepository
import com.velralia.core.data.repository.StickerRepository
import com.velralia.core.data.repository.StickerSearchTfIdfHelper
import com.velralia.core.monetization.BillingRepository
import org.kodein.di.bindings.NoArgSimpleBindingKodein
import org.kodein.di.generic.instance

object StickerRepositoryBinding: (NoArgSimpleBindingKodein<*>) -> StickerRepository {

    override fun invoke(binding: NoArgSimpleBindingKodein<*>): StickerRepository {

        // Named arguments tie each resolved instance to its parameter, so the lines can be
        // reordered without mismatching them; each instance call fails at resolution if its type
        // has no binding in the container.
        return StickerRepository(
            repositoryFace = binding.instance<FaceRepository>(),
            repositoryEmoji = binding.instance<EmojiRepository>(),
            repositoryEmojiSuggestions = binding.instance<EmojiSuggestionsRepository>(),
            repositoryCategory = binding.instance<CategoryRepository>(),
            repositoryBilling = binding.instance<BillingRepository>(),
            repositoryRemoteConfig = binding.instance<RemoteConfigRepository>(),
            stickerSearchTfIdfHelper = binding.instance<StickerSearchTfIdfHelper>(),
            profileStorage = binding.instance<ProfileStorage>()
        )
    }
}
