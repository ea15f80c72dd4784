/*
 * Captures AmplitudeModule as a Kodein TypeReference for generic-aware instance lookups.
 */
package com.velralia.app.activities

import com.velralia.app.amplitude.AmplitudeModule

import org.kodein.di.TypeReference

class MainActivityViewModelAmplitudeModuleTypeReference : TypeReference<AmplitudeModule>()
