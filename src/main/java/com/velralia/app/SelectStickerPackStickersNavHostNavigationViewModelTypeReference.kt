/*
 * Subclasses Kodein's TypeReference so the SelectStickerPackStickersNavHostNavigationViewModel
 * type stays readable at runtime for binding and lookup.
 */
package com.velralia.app

import com.velralia.app.fragments.main.stickerpacks.SelectStickerPackStickersNavHostNavigationViewModel
import org.kodein.di.TypeReference

class SelectStickerPackStickersNavHostNavigationViewModelTypeReference : TypeReference<SelectStickerPackStickersNavHostNavigationViewModel>()
