/*
 * Captures the StringRepository type for StickerPackConstructorProvider's lookup.
 */
package com.velralia.app

import com.velralia.core.data.repository.StringRepository

import org.kodein.di.TypeReference

class StickerPackConstructorProviderStringRepositoryTypeRef : TypeReference<StringRepository>()
