/*
 * Subclasses Kodein's TypeReference to keep the full StickersTabDataRepository type at runtime.
 */
package com.velralia.app.feature.zazzle

import com.velralia.app.widgets.data.StickersTabDataRepository

import org.kodein.di.TypeReference

internal class ZazzleDiModuleLambda9Type3 : TypeReference<StickersTabDataRepository>()
