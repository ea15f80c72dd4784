/*
 * Captures AmplitudeModule as a reified type token for Kodein dependency lookups.
 */
package com.velralia.app.keyboard

import com.velralia.app.amplitude.AmplitudeModule

import org.kodein.di.TypeReference

class AmplitudeModuleTypeReference: TypeReference<AmplitudeModule>()
