/*
 * Kodein type token identifying the StickerRepository binding when retrieving it by type.
 */
package com.velralia.app.keyboard

import com.velralia.core.data.repository.StickerRepository

import org.kodein.di.TypeReference

class StickerRepositoryTypeReference : TypeReference<StickerRepository>()
