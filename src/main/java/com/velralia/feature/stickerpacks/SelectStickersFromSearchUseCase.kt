package com.velralia.feature.stickerpacks

/** Opens the sticker search inside pack creation, where found stickers are picked for the pack. */
class SelectStickersFromSearchUseCase(
    private val navigator: CreateStickerPackNavigator
) {
    operator fun invoke() = navigator.navigateToStickerSearch()
}
