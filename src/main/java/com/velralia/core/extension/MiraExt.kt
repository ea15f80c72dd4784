/*
 * Adapts app-side Sticker and FaceStyle values to Mira analytics calls for sticker taps and shares
 * on the main screen. Each function reads the sticker's emoji fields and maps the style through
 * its mira property. It then picks one of three Mira overloads by which category data is present.
 * A non-null categorySource wins. Otherwise a non-null categoryId is logged. Otherwise the sticker
 * source and WhatsApp pack name are logged.
 */
package com.velralia.core.extension

import com.velralia.core.data.FaceStyle
import com.velralia.core.data.Sticker
import com.velralia.core.data.mira
import com.velralia.mira.Mira
import com.velralia.mira.MiraCategorySource
import com.velralia.mira.MiraStickerShareType
import com.velralia.mira.MiraStickerSource
import com.velralia.mira.MiraSubscriptionStatus

fun Mira.logEventMainScreenTapped(
    localizedSticker: Sticker,
    position: Int,
    source: MiraStickerSource,
    style: FaceStyle,
    whatsappPackName: String?,
    categorySource: MiraCategorySource?,
    categoryId: String?,
    subscriptionStatus: MiraSubscriptionStatus
) {
    val emoji = localizedSticker.emoji

    // Only categoryId given: the id is logged, and whatsappPackName is not passed.
    if (categorySource == null && categoryId != null) {
        logEventMainStickerTapped(
            emoji.emotion,
            emoji.isFriendmoji,
            position,
            emoji.language,
            emoji.isPaid,
            style.mira,
            categoryId,
            source,
            subscriptionStatus
        )
    } else if (categorySource == null) {
        // Neither category value given: source and whatsappPackName are logged, and the pack name
        // may be null.
        logEventMainStickerTapped(
            emoji.emotion,
            emoji.isFriendmoji,
            position,
            emoji.language,
            emoji.isPaid,
            style.mira,
            source,
            whatsappPackName,
            subscriptionStatus
        )
    } else {
        // categorySource given: it is logged even when categoryId is also non-null, which then
        // goes unlogged.
        logEventMainStickerTapped(
            emoji.emotion,
            emoji.isFriendmoji,
            position,
            emoji.language,
            emoji.isPaid,
            style.mira,
            categorySource,
            source,
            subscriptionStatus
        )
    }
}
fun Mira.logEventMainScreenStickerShared(
    from: MiraStickerSource,
    host: String,
    hostPosition: Int,
    position: Int,
    section: Int,
    localizedSticker: Sticker,
    shareType: MiraStickerShareType,
    style: FaceStyle,
    whatsappPackName: String?,
    categorySource: MiraCategorySource?,
    categoryId: String?
) {
    val emoji = localizedSticker.emoji

    // Same branch order as the tap function. Here, from is passed only in the branch with no
    // category value.
    if (categorySource == null && categoryId != null) {
        logEventMainStickerShared(
            host,
            hostPosition,
            emoji.isFriendmoji,
            emoji.emotion,
            position,
            emoji.language,
            emoji.isPaid,
            style.mira,
            categoryId,
            shareType
        )
    } else if (categorySource == null) {
        // No category value given: from and the nullable whatsappPackName are logged.
        logEventMainStickerShared(
            host,
            hostPosition,
            emoji.isFriendmoji,
            emoji.emotion,
            position,
            emoji.language,
            emoji.isPaid,
            style.mira,
            from,
            shareType,
            whatsappPackName
        )
    } else {
        // categorySource given: it replaces categoryId, from and whatsappPackName in the event.
        logEventMainStickerShared(
            host,
            hostPosition,
            emoji.isFriendmoji,
            emoji.emotion,
            position,
            emoji.language,
            emoji.isPaid,
            style.mira,
            categorySource,
            shareType
        )
    }
}
