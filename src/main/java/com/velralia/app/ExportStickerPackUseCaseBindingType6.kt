/*
 * Type token that keeps the EmojiRepository type for the sixth use-case argument.
 */
package com.velralia.app

import com.velralia.core.data.repository.EmojiRepository
import org.kodein.di.TypeReference

class ExportStickerPackUseCaseBindingType6 : TypeReference<EmojiRepository>() {
}
