/*
 * Type token that keeps the FaceRepository type for the fourth use-case argument.
 */
package com.velralia.app

import com.velralia.core.data.repository.FaceRepository
import org.kodein.di.TypeReference

class ExportStickerPackUseCaseBindingType4 : TypeReference<FaceRepository>() {
}
