/*
 * Subclasses Kodein's TypeReference to keep the full OpenZazzleStoreUseCase type at runtime.
 */
package com.velralia.app.feature.zazzle

import org.kodein.di.TypeReference

internal class ZazzleDiModuleLambda5Type3 : TypeReference<OpenZazzleStoreUseCase>()
