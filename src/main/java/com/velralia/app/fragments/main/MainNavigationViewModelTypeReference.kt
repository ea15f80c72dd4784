/*
 * Captures MainNavigationViewModel as a supertype argument so Kodein can resolve it despite
 * erasure.
 */
package com.velralia.app.fragments.main

import org.kodein.di.TypeReference

internal class MainNavigationViewModelTypeReference : TypeReference<MainNavigationViewModel>()
