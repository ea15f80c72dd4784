/*
 * Captures ProfileStorage as a Kodein type token for StickerPacksViewModelBinding.
 */
package com.velralia.app

import com.velralia.core.ProfileStorage
import org.kodein.di.TypeReference

class StickerPacksProfileStorageTypeReference : TypeReference<ProfileStorage>()
