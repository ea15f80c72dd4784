/*
 * Names which sticker part an editor update changed, each with a string.
 */
package com.velralia.core.analytics

enum class MirrorAnalyticsStickerEditorType(val value: String) {

    BUBBLE("bubble"),

    EMOTION("emotion"),

    FACE("face"),

    TEXT("text")

}
