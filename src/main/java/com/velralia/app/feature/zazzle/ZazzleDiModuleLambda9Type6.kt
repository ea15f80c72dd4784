/*
 * Subclasses Kodein's TypeReference to keep the full SelectedFriendFaceUseCase type at runtime.
 */
package com.velralia.app.feature.zazzle

import org.kodein.di.TypeReference

internal class ZazzleDiModuleLambda9Type6 : TypeReference<SelectedFriendFaceUseCase>()
