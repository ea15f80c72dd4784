/*
 * Captures AmplitudeModule as a supertype argument so Kodein can resolve it despite erasure.
 */
package com.velralia.app.fragments.main

import com.velralia.app.amplitude.AmplitudeModule

import org.kodein.di.TypeReference

internal class AmplitudeModuleTypeReference : TypeReference<AmplitudeModule>()
