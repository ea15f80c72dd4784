/*
 * Subclassing fixes MirrorNetworkService as the generic type Kodein reads back.
 */
package com.velralia.app

import com.velralia.core.network.service.MirrorNetworkService

import org.kodein.di.TypeReference

class FaceRepositoryNetworkServiceType : TypeReference<MirrorNetworkService>()
