/*
 * Type token that keeps the ProfileStorage type for the local repository.
 */
package com.velralia.app

import com.velralia.core.ProfileStorage
import org.kodein.di.TypeReference

class StickerPackLocalRepositoryBindingType2 : TypeReference<ProfileStorage>() {
}
