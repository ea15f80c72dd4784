/*
 * Enumerates four section kinds; three share names and values with CreateItemButton.
 */
package com.velralia.app.feature.create.domain

enum class CreateItemSection(val value: String) {
    Buttons("buttons"),
    Stories("stories"),
    CustomSticker("custom_sticker"),
    Store("store")
}
