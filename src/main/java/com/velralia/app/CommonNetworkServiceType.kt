/*
 * Captures MirrorNetworkService as a Kodein lookup type via its superclass.
 */
package com.velralia.app

import com.velralia.core.network.service.MirrorNetworkService

import org.kodein.di.TypeReference

class CommonNetworkServiceType : TypeReference<MirrorNetworkService>()
