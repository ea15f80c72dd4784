/*
 * An Answers custom event whose four attributes are filled in init from the constructor arguments.
 */
package com.velralia.core.analytics.answers

import com.crashlytics.android.answers.CustomEvent

/**
 * User shares sticker through Mirror keyboard
 */
class KeyboardStickerSharedEvent(stickerId: String, isFriendmoji: Boolean, emotion: String, host: String)
    : CustomEvent("Keyboard sticker shared") {

    init {
        putCustomAttribute("sticker_id", stickerId)
        // The flag is sent as a number, so true becomes 1 and false becomes 0.
        putCustomAttribute("is_friendmoji", if (isFriendmoji) 1 else 0)
        putCustomAttribute("emotion", emotion)
        putCustomAttribute("host", host)
    }

}
