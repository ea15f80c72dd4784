package com.velralia.core.network

import com.velralia.mira.MiraGenerateSource

/**
 * Maps each source onto the Mira value of the same name.
 */
val GenerateSource.mira: MiraGenerateSource
    get() = when(this) {
        GenerateSource.FRONT -> MiraGenerateSource.FRONT
        GenerateSource.BACK -> MiraGenerateSource.BACK
        GenerateSource.GALLERY -> MiraGenerateSource.GALLERY
        GenerateSource.CONTACTS -> MiraGenerateSource.CONTACTS
    }

/**
 * Where the photo sent to /api/generate comes from; value is the "source" query parameter.
 */
enum class GenerateSource(val value: String) {
    FRONT("front"),
    BACK("back"),
    GALLERY("gallery"),
    CONTACTS("contacts")
}
