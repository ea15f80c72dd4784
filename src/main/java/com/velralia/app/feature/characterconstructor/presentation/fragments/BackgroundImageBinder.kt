/*
 * Routes a BackgroundImage to the CharacterRoomView setter that matches where the image comes
 * from, either a file or an asset name.
 */
package com.velralia.app.feature.characterconstructor.presentation.fragments

import com.velralia.app.feature.characterconstructor.domain.BackgroundImage
import com.velralia.app.feature.characterconstructor.presentation.views.CharacterRoomView

internal fun bindBackgroundImage(
    viewCharacterRoom: CharacterRoomView,
    image: BackgroundImage,
) {
    // Each branch passes on only the field its own subtype carries.
    when (image) {
        is BackgroundImage.FromFile -> {
            viewCharacterRoom.setBackgroundImageFile(image.file)
        }
        is BackgroundImage.FromAsset -> {
            viewCharacterRoom.setBackgroundImageAsset(image.fileName)
        }
    }
}
