/*
 * Captures StringRepository as a Kodein type token for StickerPacksViewModelBinding.
 */
package com.velralia.app

import com.velralia.core.data.repository.StringRepository
import org.kodein.di.TypeReference

class StickerPacksStringRepositoryTypeReference : TypeReference<StringRepository>()
