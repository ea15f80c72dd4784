/*
 * Builds a StickerPackViewModel by resolving thirteen dependencies from the Kodein binding
 * context. These are Context, the local and suggestion pack repositories, the face, emoji,
 * sticker, string and billing repositories, the pack constructor, ProfileStorage, the export use
 * case, Moshi and Mira. Every lookup asks for an untagged binding, and the results are passed
 * positionally.
 */
package com.velralia.app

import android.content.Context
import com.velralia.app.fragments.main.stickerpacks.ExportStickerPackUseCase
import com.velralia.app.fragments.main.stickerpacks.StickerPackViewModel
import com.velralia.core.ProfileStorage
import com.velralia.core.data.repository.BillingRepository
import com.velralia.core.data.repository.EmojiRepository
import com.velralia.core.data.repository.FaceRepository
import com.velralia.core.data.repository.StickerPackLocalRepository
import com.velralia.core.data.repository.StickerPackSuggestionRepository
import com.velralia.core.data.repository.StickerRepository
import com.velralia.core.data.repository.StringRepository
import com.velralia.core.stickerpacks.StickerPackConstructor
import com.velralia.mira.Mira
import com.squareup.moshi.Moshi
import org.kodein.di.DKodeinAware
import org.kodein.di.TT
import org.kodein.di.TypeReference
import org.kodein.di.bindings.NoArgBindingKodein

/**
 * Because the object implements the function type, it can be passed wherever a
 * (NoArgBindingKodein<*>) -> StickerPackViewModel is expected, and as an object a single instance
 * serves every call.
 */
object StickerPackViewModelBinding : (NoArgBindingKodein<*>) -> StickerPackViewModel {
    override fun invoke(kodein: NoArgBindingKodein<*>): StickerPackViewModel {
        // The order of these thirteen lookups must match the constructor's parameter order, since
        // the values are passed positionally.
        return StickerPackViewModel(
            (kodein as DKodeinAware).dkodein.Instance(TT(object : TypeReference<Context>() {}), null),
            kodein.dkodein.Instance(TT(object : TypeReference<StickerPackLocalRepository>() {}), null),
            kodein.dkodein.Instance(TT(object : TypeReference<StickerPackSuggestionRepository>() {}), null),
            kodein.dkodein.Instance(TT(object : TypeReference<FaceRepository>() {}), null),
            kodein.dkodein.Instance(TT(object : TypeReference<EmojiRepository>() {}), null),
            kodein.dkodein.Instance(TT(object : TypeReference<StickerPackConstructor>() {}), null),
            kodein.dkodein.Instance(TT(object : TypeReference<ProfileStorage>() {}), null),
            kodein.dkodein.Instance(TT(object : TypeReference<ExportStickerPackUseCase>() {}), null),
            kodein.dkodein.Instance(TT(object : TypeReference<Moshi>() {}), null),
            kodein.dkodein.Instance(TT(object : TypeReference<Mira>() {}), null),
            kodein.dkodein.Instance(TT(object : TypeReference<StringRepository>() {}), null),
            kodein.dkodein.Instance(TT(object : TypeReference<BillingRepository>() {}), null),
            kodein.dkodein.Instance(TT(object : TypeReference<StickerRepository>() {}), null)
        )
    }
}
