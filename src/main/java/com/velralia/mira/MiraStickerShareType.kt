package com.velralia.mira

/**
 * The value string is what the senders receive.
 */
enum class MiraStickerShareType(val value: String) {
    NATIVE("native"),
    DEEPLINK("deeplink"),
    IMAGE("image")
}
