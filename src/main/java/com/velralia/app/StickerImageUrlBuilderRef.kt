/*
 * Gives a shorter name to Kodein's type token for StickerImageUrlBuilder.
 */
package com.velralia.app

import com.velralia.core.StickerImageUrlBuilder
import org.kodein.di.TypeReference

typealias StickerImageUrlBuilderRef = TypeReference<StickerImageUrlBuilder>
