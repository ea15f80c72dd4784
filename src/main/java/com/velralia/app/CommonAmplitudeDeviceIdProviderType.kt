/*
 * Its generic argument, AmplitudeDeviceIdProvider, is the type Kodein resolves it to.
 */
package com.velralia.app

import com.velralia.core.analytics.AmplitudeDeviceIdProvider

import org.kodein.di.TypeReference

class CommonAmplitudeDeviceIdProviderType : TypeReference<AmplitudeDeviceIdProvider>()
