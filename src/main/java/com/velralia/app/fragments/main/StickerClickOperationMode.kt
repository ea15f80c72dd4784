/*
 * Lists the two modes a sticker click can work in: sharing or selecting.
 */
package com.velralia.app.fragments.main

enum class StickerClickOperationMode {
    SHARE,
    SELECT
}
