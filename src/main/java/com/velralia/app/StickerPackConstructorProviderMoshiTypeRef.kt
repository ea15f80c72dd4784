/*
 * Captures the Moshi type for StickerPackConstructorProvider's lookup.
 */
package com.velralia.app

import com.squareup.moshi.Moshi

import org.kodein.di.TypeReference

class StickerPackConstructorProviderMoshiTypeRef : TypeReference<Moshi>()
