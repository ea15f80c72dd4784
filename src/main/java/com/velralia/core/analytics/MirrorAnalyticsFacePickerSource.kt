/*
 * Screens that open the face picker, each mapped to its analytics string.
 */
package com.velralia.core.analytics

enum class MirrorAnalyticsFacePickerSource(val value: String) {
    MEMOJI("memoji"),
    FRIENDMOJI("friendmoji"),
    WHATSAPP_PACKS("whatsapp_packs"),
    SHARE_FACE("share_face"),
    SETTINGS("settings")
}
