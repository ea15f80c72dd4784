/*
 * Type token for resolving the container's StickerPackWhatsAppRepository binding by type.
 */
package com.velralia.app

import com.velralia.core.data.repository.StickerPackWhatsAppRepository
import org.kodein.di.TypeReference

class ExportStickerPackUseCaseBindingType3 : TypeReference<StickerPackWhatsAppRepository>() {
}
