/*
 * Captures Mira as a Kodein type token for StickerPacksViewModelBinding.
 */
package com.velralia.app

import com.velralia.mira.Mira
import org.kodein.di.TypeReference

class StickerPacksMiraTypeReference : TypeReference<Mira>()
