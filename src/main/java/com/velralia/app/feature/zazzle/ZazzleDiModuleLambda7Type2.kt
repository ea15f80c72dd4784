/*
 * Subclasses Kodein's TypeReference to keep the full Mira type at runtime.
 */
package com.velralia.app.feature.zazzle

import com.velralia.mira.Mira

import org.kodein.di.TypeReference

internal class ZazzleDiModuleLambda7Type2 : TypeReference<Mira>()
