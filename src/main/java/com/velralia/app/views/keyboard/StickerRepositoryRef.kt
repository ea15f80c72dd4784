package com.velralia.app.views.keyboard

import com.velralia.core.data.repository.StickerRepository

import org.kodein.di.TypeReference

/**
 * Injector ref for a [StickerRepository] implementation.
 */
class StickerRepositoryRef : TypeReference<StickerRepository>()
