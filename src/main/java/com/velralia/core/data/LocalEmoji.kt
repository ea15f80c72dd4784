package com.velralia.core.data

import java.util.Locale

/**
 * A sticker the user drew on the device (a bitmap file), kept per face and locale.
 */
abstract class LocalEmoji : Emoji {
    abstract val faceId: String
    abstract val locale: Locale

    override val dyn: String? get() = null
    override val isFriendmoji: Boolean get() = false
    override val isAnimated: Boolean get() = false
    override val isPaid: Boolean get() = false
}
