/*
 * Captures MirrorNetworkService as a supertype argument so Kodein can resolve it despite erasure.
 */
package com.velralia.app.fragments.main

import com.velralia.core.network.service.MirrorNetworkService

import org.kodein.di.TypeReference

internal class MirrorNetworkServiceTypeReference : TypeReference<MirrorNetworkService>()
