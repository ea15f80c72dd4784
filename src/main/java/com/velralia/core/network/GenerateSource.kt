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
