/*
 * Enumerates three button kinds, each with a fixed lowercase string value.
 */
package com.velralia.app.feature.create.domain

enum class CreateItemButton(val value: String) {
    Stories("stories"),
    CustomSticker("custom_sticker"),
    Store("store")
}
