/*
 * A Kodein TypeReference for MonetizationOnboardingFragmentFactory, keeping its type information
 * at runtime.
 */
package com.velralia.app.fragments.main

import org.kodein.di.TypeReference

class MainNavigationFragmentMonetizationOnboardingFragmentFactoryTypeReference : TypeReference<MonetizationOnboardingFragmentFactory>()
