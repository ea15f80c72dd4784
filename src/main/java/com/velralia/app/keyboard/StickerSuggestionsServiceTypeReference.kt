/*
 * Captures StickerSuggestionsService in a TypeReference subclass for Kodein's runtime type lookup.
 */
package com.velralia.app.keyboard

import com.velralia.app.StickerSuggestionsService

import org.kodein.di.TypeReference

class StickerSuggestionsServiceTypeReference : TypeReference<StickerSuggestionsService>()
