/*
 * Captures the FaceRepository type for StickerPackConstructorProvider's lookup.
 */
package com.velralia.app

import com.velralia.core.data.repository.FaceRepository

import org.kodein.di.TypeReference

class StickerPackConstructorProviderFaceRepositoryTypeRef : TypeReference<FaceRepository>()
