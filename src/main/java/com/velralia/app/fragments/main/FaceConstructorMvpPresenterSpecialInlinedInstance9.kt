/*
 * Keeps the MirrorNetworkService type available at runtime for a Kodein DI type lookup.
 */
package com.velralia.app.fragments.main

import com.velralia.core.network.service.MirrorNetworkService

import org.kodein.di.TypeReference

class FaceConstructorMvpPresenterSpecialInlinedInstance9 : TypeReference<MirrorNetworkService>()
