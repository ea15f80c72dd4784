/*
 * Destinations reachable from the main screen, each mapped to the string value reported in
 * analytics.
 */
package com.velralia.core.analytics

enum class MirrorAnalyticsMainScreenDestination(val value: String) {
    MEMOJI("memoji"),
    FRIENDMOJI("friendmoji"),
    EXPERIMENTS("experiments"),
    STICKERPACKS("stickerpacks"),
    SEARCH("search"),
    SHARE_FACE("share_face"),
    SETTINGS("settings")
}
