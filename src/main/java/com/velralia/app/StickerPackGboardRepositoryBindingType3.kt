/*
 * Type token for the FaceRepository that the Gboard repository receives.
 */
package com.velralia.app

import com.velralia.core.data.repository.FaceRepository
import org.kodein.di.TypeReference

class StickerPackGboardRepositoryBindingType3 : TypeReference<FaceRepository>() {
}
