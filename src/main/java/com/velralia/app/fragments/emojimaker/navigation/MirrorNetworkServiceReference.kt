/*
 * Subclasses Kodein's TypeReference to capture MirrorNetworkService as a runtime type token.
 */
package com.velralia.app.fragments.emojimaker.navigation

import com.velralia.core.network.service.MirrorNetworkService

import org.kodein.di.TypeReference

private class MirrorNetworkServiceReference : TypeReference<MirrorNetworkService>()
