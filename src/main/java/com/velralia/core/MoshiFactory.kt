/*
 * Builds one lazily created Moshi instance that maps exact classes to their generated JSON
 * adapters through two factories, and adds reified helpers for parsing maps, lists and single
 * objects. For any type a factory doesn't name, it returns null, and Moshi moves on to its later
 * factories and built-in adapters. The helpers are extensions on any Moshi receiver. They turn
 * Kotlin type parameters into Java reflection types and delegate to that receiver's adapter
 * lookup, so parsing through mirrorMoshi reaches the adapters registered here.
 */
package com.velralia.core

import com.velralia.core.network.response.AddFriendResponse
import com.velralia.core.network.response.AddFriendResponseJsonAdapter
import com.velralia.core.network.response.AddFriendResponse_FaceJsonAdapter
import com.velralia.core.network.response.ApplyPartsResponse
import com.velralia.core.network.response.ApplyPartsResponseJsonAdapter
import com.velralia.core.network.response.ApplyPartsResponse_EmojiJsonAdapter
import com.velralia.core.network.response.AssociateResponse
import com.velralia.core.network.response.AssociateResponseJsonAdapter
import com.velralia.core.network.response.ConfigResponse
import com.velralia.core.network.response.ConfigResponseJsonAdapter
import com.velralia.core.network.response.CurrencyResponse
import com.velralia.core.network.response.CurrencyResponseJsonAdapter
import com.velralia.core.network.response.CustomEmojisResponse
import com.velralia.core.network.response.CustomEmojisResponseJsonAdapter
import com.velralia.core.network.response.CustomEmojisResponse_EmojiJsonAdapter
import com.velralia.core.network.response.CustomEmojisResponse_Emoji_TextBBoxJsonAdapter
import com.velralia.core.network.response.CustomEmojisResponse_EmotionJsonAdapter
import com.velralia.core.network.response.DynamicDataResponse
import com.velralia.core.network.response.DynamicDataResponseJsonAdapter
import com.velralia.core.network.response.DynamicDataResponse_DynRecordJsonAdapter
import com.velralia.core.network.response.EmojisSortResponse
import com.velralia.core.network.response.EmojisSortResponseJsonAdapter
import com.velralia.core.network.response.EmojisSortResponse_EmojiSortDataJsonAdapter
import com.velralia.core.network.response.ExternalTokenResponse
import com.velralia.core.network.response.ExternalTokenResponseJsonAdapter
import com.velralia.core.network.response.GenerateResponse
import com.velralia.core.network.response.GenerateResponseJsonAdapter
import com.velralia.core.network.response.GenerateResponse_FaceInternalJsonAdapter
import com.velralia.core.network.response.GenerateTelegramStickerpackResponse
import com.velralia.core.network.response.GenerateTelegramStickerpackResponseJsonAdapter
import com.velralia.core.network.response.GetAllPartsResponse
import com.velralia.core.network.response.GetAllPartsResponseJsonAdapter
import com.velralia.core.network.response.GetAllPartsResponse_TabJsonAdapter
import com.velralia.core.network.response.GetAllPartsResponse_Tab_ColorAdvancedJsonAdapter
import com.velralia.core.network.response.GetAllPartsResponse_Tab_TemplateJsonAdapter
import com.velralia.core.network.response.GetEmojisResponse
import com.velralia.core.network.response.GetEmojisResponseJsonAdapter
import com.velralia.core.network.response.GetEmojisResponse_FaceJsonAdapter
import com.velralia.core.network.response.MirrorResponse
import com.velralia.core.network.response.MirrorResponseJsonAdapter
import com.velralia.core.network.response.SessionResponse
import com.velralia.core.network.response.SessionResponseJsonAdapter
import com.velralia.core.network.response.StaticDataResponse
import com.velralia.core.network.response.StaticDataResponseJsonAdapter
import com.velralia.core.network.response.StaticDataResponse_CategoryBodyJsonAdapter
import com.velralia.core.network.response.StaticDataResponse_EmojiJsonAdapter
import com.velralia.core.network.response.StaticDataResponse_StoryJsonAdapter
import com.velralia.core.data.RemoteStickerPack
import com.velralia.core.data.RemoteStickerPackJsonAdapter
import com.velralia.core.data.SharingChannelsSettingsApplication
import com.velralia.core.data.SharingChannelsSettingsApplicationJsonAdapter
import com.velralia.core.data.SharingChannelsSettingsKeyboard
import com.velralia.core.data.SharingChannelsSettingsKeyboardJsonAdapter
import com.velralia.core.data.WhatsAppEmoji
import com.velralia.core.data.WhatsAppEmojiJsonAdapter
import com.velralia.core.data.WhatsAppFace
import com.velralia.core.data.WhatsAppFaceJsonAdapter
import com.velralia.core.data.repository.RemoteConfigRepository
import com.velralia.core.data.repository.RemoteConfigRepository_MainScreenCategoryJsonAdapter
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.io.IOException

// Shared Moshi instance wired to the code-generated adapters.
val mirrorMoshi: Moshi by lazy {
    // The lazy delegate builds the instance on first access, using Kotlin's default synchronized
    // mode, so every caller shares one Moshi and the adapters it caches. Factories added to the
    // builder are asked before Moshi's built-in ones, in the order they were added.
    Moshi.Builder()
        // Network response types
        .add(JsonAdapter.Factory { type, _, moshi ->
            when (type) {
                // Matching uses equals on the requested Type, so only the plain Class hits. A
                // request such as List<MirrorResponse> is a parameterized type and falls to else;
                // Moshi's collection adapter then asks again for the element class, which matches
                // here. The annotation set is ignored, so a qualified request for a listed class
                // still gets its plain adapter. Each adapter receives moshi so it can look up
                // adapters for its own properties, including the nested classes listed alongside
                // their parents.
                MirrorResponse::class.java -> MirrorResponseJsonAdapter(moshi)
                AssociateResponse::class.java -> AssociateResponseJsonAdapter(moshi)
                GenerateResponse.FaceInternal::class.java -> GenerateResponse_FaceInternalJsonAdapter(moshi)
                GenerateResponse::class.java -> GenerateResponseJsonAdapter(moshi)
                ConfigResponse::class.java -> ConfigResponseJsonAdapter(moshi)
                GetEmojisResponse.Face::class.java -> GetEmojisResponse_FaceJsonAdapter(moshi)
                GetEmojisResponse::class.java -> GetEmojisResponseJsonAdapter(moshi)
                // Nested classes need their own entries, because a parent entry doesn't cover
                // them. Branch order doesn't matter, since each branch matches one exact class.
                GetAllPartsResponse.Tab.Template::class.java -> GetAllPartsResponse_Tab_TemplateJsonAdapter(
                    moshi
                )
                GetAllPartsResponse.Tab::class.java -> GetAllPartsResponse_TabJsonAdapter(moshi)
                GetAllPartsResponse.Tab.ColorAdvanced::class.java -> GetAllPartsResponse_Tab_ColorAdvancedJsonAdapter(moshi)
                GetAllPartsResponse::class.java -> GetAllPartsResponseJsonAdapter(moshi)
                AddFriendResponse.Face::class.java -> AddFriendResponse_FaceJsonAdapter(moshi)
                AddFriendResponse::class.java -> AddFriendResponseJsonAdapter(moshi)
                ApplyPartsResponse.Emoji::class.java -> ApplyPartsResponse_EmojiJsonAdapter(moshi)
                ApplyPartsResponse::class.java -> ApplyPartsResponseJsonAdapter(moshi)
                SessionResponse::class.java -> SessionResponseJsonAdapter(moshi)
                StaticDataResponse.CategoryBody::class.java -> StaticDataResponse_CategoryBodyJsonAdapter(moshi)
                StaticDataResponse.Story::class.java -> StaticDataResponse_StoryJsonAdapter(moshi)
                StaticDataResponse.Emoji::class.java -> StaticDataResponse_EmojiJsonAdapter(moshi)
                StaticDataResponse::class.java -> StaticDataResponseJsonAdapter(moshi)
                DynamicDataResponse.DynRecord::class.java -> DynamicDataResponse_DynRecordJsonAdapter(moshi)
                DynamicDataResponse::class.java -> DynamicDataResponseJsonAdapter(moshi)
                CustomEmojisResponse.Emoji.TextBBox::class.java -> CustomEmojisResponse_Emoji_TextBBoxJsonAdapter(
                    moshi
                )
                CustomEmojisResponse.Emoji::class.java -> CustomEmojisResponse_EmojiJsonAdapter(moshi)
                CustomEmojisResponse.Emotion::class.java -> CustomEmojisResponse_EmotionJsonAdapter(moshi)
                CustomEmojisResponse::class.java -> CustomEmojisResponseJsonAdapter(moshi)
                EmojisSortResponse.EmojiSortData::class.java -> EmojisSortResponse_EmojiSortDataJsonAdapter(moshi)
                EmojisSortResponse::class.java -> EmojisSortResponseJsonAdapter(moshi)
                ExternalTokenResponse::class.java -> ExternalTokenResponseJsonAdapter(moshi)
                GenerateTelegramStickerpackResponse::class.java -> GenerateTelegramStickerpackResponseJsonAdapter(
                    moshi
                )
                CurrencyResponse::class.java -> CurrencyResponseJsonAdapter(moshi)
                else -> null
            }
        })
        // Locally stored and remote config data types
        .add(JsonAdapter.Factory { type, _, moshi ->
            when (type) {
                // Same pattern for stored and remote config classes. No class appears in both
                // factories, so splitting them into two changes no lookup result.
                RemoteStickerPack::class.java -> RemoteStickerPackJsonAdapter(moshi)
                RemoteConfigRepository.MainScreenCategory::class.java -> RemoteConfigRepository_MainScreenCategoryJsonAdapter(
                    moshi
                )
                SharingChannelsSettingsApplication::class.java -> SharingChannelsSettingsApplicationJsonAdapter(moshi)
                SharingChannelsSettingsKeyboard::class.java -> SharingChannelsSettingsKeyboardJsonAdapter(moshi)
                WhatsAppEmoji::class.java -> WhatsAppEmojiJsonAdapter(moshi)
                WhatsAppFace::class.java -> WhatsAppFaceJsonAdapter(moshi)
                else -> null
            }
        })
        .build()
}

/**
 * The reified parameters let Types.newParameterizedType build Map<K, V> at runtime.
 * MutableMap::class.java and Map both resolve to java.util.Map. javaObjectType boxes primitives,
 * so mapAdapter<String, Int>() asks for Map<String, Integer>, because a primitive int isn't a
 * valid type argument.
 */
inline fun <reified K : Any, reified V : Any> Moshi.mapAdapter(): JsonAdapter<Map<K, V>> {
    return adapter(
        Types.newParameterizedType(
            MutableMap::class.java,
            K::class.javaObjectType,
            V::class.javaObjectType,
        )
    )
}

@Throws(IOException::class)
inline fun <reified K : Any, reified V : Any> Moshi.map(json: String): Map<K, V>? {
    return mapAdapter<K, V>().fromJson(json)
}

/**
 * Same approach as mapAdapter, applied to List<E>: listAdapter<Long>() requests
 * List<java.lang.Long>.
 */
inline fun <reified E : Any> Moshi.listAdapter(): JsonAdapter<List<E>> {
    return adapter(
        Types.newParameterizedType(
            MutableList::class.java,
            E::class.javaObjectType,
        )
    )
}

/**
 * Follows map's failure rules: IOException for bad JSON and JsonDataException for elements of the
 * wrong shape.
 */
@Throws(IOException::class)
inline fun <reified E : Any> Moshi.list(json: String): List<E>? {
    return listAdapter<E>().fromJson(json)
}

/**
 * Looks up the adapter for T's raw class only, so any type arguments of T are lost; use list or
 * map for collections. Despite the name, bad input throws just as in the helpers above, and null
 * comes back only when fromJson returns it.
 */
@Throws(IOException::class)
inline fun <reified T : Any> Moshi.objectOrNull(json: String): T? {
    return adapter(T::class.java).fromJson(json)
}
