/*
 * Subclasses Kodein's TypeReference to keep the full ZazzleProductColorMapper type at runtime.
 */
package com.velralia.app.feature.zazzle

import org.kodein.di.TypeReference

internal class ZazzleDiModuleLambda7Type1 : TypeReference<ZazzleProductColorMapper>()
