package com.velralia.app

import com.velralia.core.data.repository.SharedItemRepository
import org.kodein.di.TypeReference

/**
 * Reference for DI
 */
class StickerShareServiceSharedItemReference: TypeReference<SharedItemRepository>()
