package com.velralia.app.views.keyboard

import com.velralia.core.StickerShareService

import org.kodein.di.TypeReference

/**
 * Injector ref for a [StickerShareService] implementation.
 */
class StickerShareServiceRef : TypeReference<StickerShareService>()
