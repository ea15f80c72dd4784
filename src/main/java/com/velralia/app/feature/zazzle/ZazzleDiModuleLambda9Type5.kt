/*
 * Subclasses Kodein's TypeReference to keep the full FriendFacesUseCase type at runtime.
 */
package com.velralia.app.feature.zazzle

import org.kodein.di.TypeReference

internal class ZazzleDiModuleLambda9Type5 : TypeReference<FriendFacesUseCase>()
