/*
 * Type token that keeps the MirrorNetworkService type for the use-case lookup.
 */
package com.velralia.app

import com.velralia.core.network.service.MirrorNetworkService
import org.kodein.di.TypeReference

class ExportStickerPackUseCaseBindingType5 : TypeReference<MirrorNetworkService>() {
}
