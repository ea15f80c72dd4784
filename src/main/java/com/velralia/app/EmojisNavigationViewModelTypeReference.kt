/*
 * Captures EmojisNavigationViewModel as a Kodein type token for binding and lookup.
 */
package com.velralia.app

import com.velralia.app.fragments.main.EmojisNavigationViewModel
import org.kodein.di.TypeReference

class EmojisNavigationViewModelTypeReference : TypeReference<EmojisNavigationViewModel>()
