/*
 * Main-screen destinations, each mapped to a lowercase key; SHARE_FACE and DECIDE_WHEEL use
 * snake_case keys.
 */
package com.velralia.mira

enum class MiraMainScreenDestination(val value: String) {
    MEMOJI("memoji"),
    FRIENDMOJI("friendmoji"),
    EXPERIMENTS("experiments"),
    STICKERPACKS("stickerpacks"),
    SEARCH("search"),
    SHARE_FACE("share_face"),
    DECIDE_WHEEL("decide_wheel"),
    GIF("gif"),
    SETTINGS("settings")
}
