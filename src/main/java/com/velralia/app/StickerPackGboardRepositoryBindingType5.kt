/*
 * Type token for the EmojiRepository that the Gboard repository receives.
 */
package com.velralia.app

import com.velralia.core.data.repository.EmojiRepository
import org.kodein.di.TypeReference

class StickerPackGboardRepositoryBindingType5 : TypeReference<EmojiRepository>() {
}
