/*
 * Assembles a StickerSearchTfIdfHelper for a Kodein no-argument binding from five untagged
 * repositories. WordnetSynsRepository, EmojiSuggestionsRepository, SuggestionRepository and
 * FaceRepository are fetched into locals in that order. EmojiRepository is resolved inline as the
 * final constructor argument, so all five lookups run eagerly inside invoke.
 */
package com.velralia.app

import com.velralia.core.data.repository.EmojiRepository
import com.velralia.core.data.repository.EmojiSuggestionsRepository
import com.velralia.core.data.repository.FaceRepository
import com.velralia.core.data.repository.StickerSearchTfIdfHelper
import com.velralia.core.data.repository.SuggestionRepository
import com.velralia.core.data.repository.WordnetSynsRepository
import org.kodein.di.TT
import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal object StickerSearchTfIdfHelperProvider :
    Function1<NoArgSimpleBindingKodein<*>, StickerSearchTfIdfHelper> {

    override fun invoke(
        receiver: NoArgSimpleBindingKodein<*>,
    ): StickerSearchTfIdfHelper {
        // The receiver must implement DKodeinAware to get direct retrieval. Otherwise the cast
        // throws ClassCastException before any repository is looked up.
        val kodein = (receiver as org.kodein.di.DKodeinAware).dkodein
        val instance0 = kodein.Instance(
            type = TT(object : org.kodein.di.TypeReference<WordnetSynsRepository>() {}),
            tag = null,
        )
        val instance1 = kodein.Instance(
            type = TT(object : org.kodein.di.TypeReference<EmojiSuggestionsRepository>() {}),
            tag = null,
        )
        val instance2 = kodein.Instance(
            type = TT(object : org.kodein.di.TypeReference<SuggestionRepository>() {}),
            tag = null,
        )
        val instance3 = kodein.Instance(
            type = TT(object : org.kodein.di.TypeReference<FaceRepository>() {}),
            tag = null,
        )
        // Because parameters are named, repositoryEmoji can be resolved in place without a local.
        // Kotlin still evaluates the arguments left to right, so EmojiRepository remains the last
        // lookup.
        return StickerSearchTfIdfHelper(
            repositoryWordnetSyns = instance0,
            repositoryEmojiSuggestions = instance1,
            repositorySuggestion = instance2,
            repositoryFace = instance3,
            repositoryEmoji = kodein.Instance(
                type = TT(object : org.kodein.di.TypeReference<EmojiRepository>() {}),
                tag = null,
            ),
        )
    }
}
