/*
 * Subclasses Kodein's TypeReference to keep the full RemoteConfigRepository type at runtime.
 */
package com.velralia.app.feature.zazzle

import com.velralia.core.data.repository.RemoteConfigRepository

import org.kodein.di.TypeReference

internal class ZazzleDiModuleLambda8Type1 : TypeReference<RemoteConfigRepository>()
