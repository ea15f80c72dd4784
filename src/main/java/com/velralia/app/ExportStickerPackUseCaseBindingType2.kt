/*
 * Type token that keeps the ProfileStorage type available to Kodein at runtime.
 */
package com.velralia.app

import com.velralia.core.ProfileStorage
import org.kodein.di.TypeReference

class ExportStickerPackUseCaseBindingType2 : TypeReference<ProfileStorage>() {
}
