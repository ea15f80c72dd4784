package com.velralia.mira

/**
 * The value string is what the senders receive.
 */
enum class MiraStickerEditorType(val value: String) {
    BUBBLE("bubble"),
    EMOTION("emotion"),
    FACE("face"),
    TEXT("text")
}
