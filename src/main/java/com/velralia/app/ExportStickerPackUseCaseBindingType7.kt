/*
 * Type token for resolving the StickerPackGboardRepository binding during use-case creation.
 */
package com.velralia.app

import com.velralia.core.data.repository.StickerPackGboardRepository
import org.kodein.di.TypeReference

class ExportStickerPackUseCaseBindingType7 : TypeReference<StickerPackGboardRepository>() {
}
