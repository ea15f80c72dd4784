/*
 * Subclasses Kodein's TypeReference to keep the full FriendmojiStickersUseCase type at runtime.
 */
package com.velralia.app.feature.zazzle

import org.kodein.di.TypeReference

internal class ZazzleDiModuleLambda9Type7 : TypeReference<FriendmojiStickersUseCase>()
