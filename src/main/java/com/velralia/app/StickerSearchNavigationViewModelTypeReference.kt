/*
 * Captures StickerSearchNavigationViewModel as a Kodein type token for binding and lookup.
 */
package com.velralia.app

import com.velralia.app.fragments.main.search.StickerSearchNavigationViewModel
import org.kodein.di.TypeReference

class StickerSearchNavigationViewModelTypeReference : TypeReference<StickerSearchNavigationViewModel>()
