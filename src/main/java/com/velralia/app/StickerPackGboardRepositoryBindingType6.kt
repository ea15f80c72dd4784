/*
 * Type token that keeps the StickerPackSuggestionRepository type for the last Gboard-repository
 * argument.
 */
package com.velralia.app

import com.velralia.core.data.repository.StickerPackSuggestionRepository
import org.kodein.di.TypeReference

class StickerPackGboardRepositoryBindingType6 : TypeReference<StickerPackSuggestionRepository>() {
}
