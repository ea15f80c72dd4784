/*
 * Captures Context as a Kodein type token for StickerPacksViewModelBinding.
 */
package com.velralia.app

import android.content.Context
import org.kodein.di.TypeReference

class StickerPacksContextTypeReference : TypeReference<Context>()
