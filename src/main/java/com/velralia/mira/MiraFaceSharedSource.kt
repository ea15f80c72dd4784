package com.velralia.mira

/**
 * Callers pass the ordinal through intents, so the order of the constants matters.
 */
enum class MiraFaceSharedSource(val value: String) {
    FACEPICKER("facepicker"),
    FRIENDMOJI("friendmoji"),
    INVITE_FRIENDS("invite_friends"),
    SHARE_FACE("share_face")
}
