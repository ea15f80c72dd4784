/*
 * Kodein type token capturing MirrorNetworkService so its binding can be resolved by type.
 */
package com.velralia.app.keyboard

import com.velralia.core.network.service.MirrorNetworkService

import org.kodein.di.TypeReference

class MirrorNetworkServiceTypeReference : TypeReference<MirrorNetworkService>()
