/*
 * Subclasses Kodein's TypeReference to keep the full BillingRepository type at runtime.
 */
package com.velralia.app.feature.zazzle

import com.velralia.core.monetization.BillingRepository

import org.kodein.di.TypeReference

internal class ZazzleDiModuleLambda9Type4 : TypeReference<BillingRepository>()
