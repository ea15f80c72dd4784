/*
 * Pairs each story sticker category with its MiraStoryStickerType through the value property.
 */
package com.velralia.app.stories

import com.velralia.mira.MiraStoryStickerType

enum class StoryStickerType(val value: MiraStoryStickerType) {
    EMOTION(MiraStoryStickerType.EMOTION),
    POSE(MiraStoryStickerType.POSE),
    STICKER(MiraStoryStickerType.STICKER)
}
