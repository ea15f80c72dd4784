/*
 * Captures the StringRepository type as a runtime token for Kodein lookups.
 */
package com.velralia.app

import com.velralia.core.data.repository.StringRepository
import org.kodein.di.TypeReference

class StickerPackSuggestionRepositoryStringRepositoryTypeReference :
    TypeReference<StringRepository>()
