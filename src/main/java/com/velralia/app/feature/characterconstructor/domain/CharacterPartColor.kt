/*
 * Holds one color option for a character part.
 */
package com.velralia.app.feature.characterconstructor.domain

data class CharacterPartColor(
    private val colorIconUrl: String,
    val material: String,
    val color: Int,
    val style: String
) {

    /**
     * Appends material, color as palette_id, iconSize as square and style as query parameters to
     * the private icon URL.
     */
    fun getUrl(iconSize: Int): String {
        return "$colorIconUrl?material=$material&palette_id=$color&square=${iconSize}&style=$style"
    }
}
