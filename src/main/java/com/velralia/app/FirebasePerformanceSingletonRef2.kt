/*
 * Bodyless subclass whose superclass signature carries FirebasePerformance for Kodein type
 * lookups.
 */
package com.velralia.app

import com.google.firebase.perf.FirebasePerformance
import org.kodein.di.TypeReference

@Suppress("unused", "JoinDeclarationAndAssignment")
public class FirebasePerformanceSingletonRef2 : TypeReference<FirebasePerformance>()
