package com.velralia.app

import com.velralia.core.ProfileStorage
import org.kodein.di.TypeReference

/**
 * Reference for DI
 */
class StickerShareServiceProfileReference: TypeReference<ProfileStorage>()
