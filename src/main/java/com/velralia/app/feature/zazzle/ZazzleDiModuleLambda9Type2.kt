/*
 * Subclasses Kodein's TypeReference to keep the full ProfileStorage type at runtime.
 */
package com.velralia.app.feature.zazzle

import com.velralia.core.ProfileStorage

import org.kodein.di.TypeReference

internal class ZazzleDiModuleLambda9Type2 : TypeReference<ProfileStorage>()
