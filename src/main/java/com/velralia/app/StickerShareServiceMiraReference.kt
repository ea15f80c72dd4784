package com.velralia.app

import com.velralia.mira.Mira
import org.kodein.di.TypeReference

/**
 * Reference for DI
 */
class StickerShareServiceMiraReference: TypeReference<Mira>()
