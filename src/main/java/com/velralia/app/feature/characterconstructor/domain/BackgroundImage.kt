/*
 * Models a background image either as an asset file name or as a file on disk, each carrying its
 * source.
 */
package com.velralia.app.feature.characterconstructor.domain

import com.velralia.feature.backgroundselector.BackgroundImageSource
import java.io.File

/**
 * Both variants override the source property, so callers can read it from the base type.
 */
sealed class BackgroundImage(
    open val backgroundImageSource: BackgroundImageSource
) {
    data class FromAsset(
        val fileName: String,
        override val backgroundImageSource: BackgroundImageSource
    ) : BackgroundImage(backgroundImageSource)

    data class FromFile(
        val file: File,
        override val backgroundImageSource: BackgroundImageSource
    ) : BackgroundImage(backgroundImageSource)
}
