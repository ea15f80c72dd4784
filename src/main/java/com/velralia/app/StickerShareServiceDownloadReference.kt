package com.velralia.app

import com.velralia.core.StickerDownloadService
import org.kodein.di.TypeReference

/**
 * Reference for DI
 */
class StickerShareServiceDownloadReference: TypeReference<StickerDownloadService>()
