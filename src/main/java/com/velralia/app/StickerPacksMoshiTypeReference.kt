/*
 * Captures Moshi as a Kodein type token for StickerPacksViewModelBinding.
 */
package com.velralia.app

import com.squareup.moshi.Moshi
import org.kodein.di.TypeReference

class StickerPacksMoshiTypeReference : TypeReference<Moshi>()
