/*
 * Captures StickerImageUrlRepository as a Kodein runtime type through a TypeReference subclass.
 */
package com.velralia.app.feature.friendmoji

import com.velralia.core.data.repository.StickerImageUrlRepository
import org.kodein.di.TypeReference

class Lambda6StickerImageUrlRepositoryRef : TypeReference<StickerImageUrlRepository>()
