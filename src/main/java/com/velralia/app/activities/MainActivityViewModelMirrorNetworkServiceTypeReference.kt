/*
 * Captures MirrorNetworkService as a Kodein TypeReference for generic-aware instance lookups, by
 * type.
 */
package com.velralia.app.activities

import com.velralia.core.network.service.MirrorNetworkService

import org.kodein.di.TypeReference

class MainActivityViewModelMirrorNetworkServiceTypeReference : TypeReference<MirrorNetworkService>()
