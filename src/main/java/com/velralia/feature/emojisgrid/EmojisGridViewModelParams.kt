/*
 * Pairs an argument Bundle with a StickerClickOperationMode as one immutable value.
 */
package com.velralia.feature.emojisgrid

import android.os.Bundle
import com.velralia.core.StickerClickOperationMode

data class EmojisGridViewModelParams(
    val arguments: Bundle,
    val operationMode: StickerClickOperationMode
)
