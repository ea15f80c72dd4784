package com.velralia.feature.stickerpacks

import androidx.lifecycle.ViewModel

/** The sticker search screen's model inside pack creation; the search keeps its own state. */
class CreateStickerpackStickerSearchViewModel : ViewModel()
