/*
 * The two ways a sticker click can be handled: share it or select it.
 */
package com.velralia.core

enum class StickerClickOperationMode {
    SHARE,
    SELECT
}
