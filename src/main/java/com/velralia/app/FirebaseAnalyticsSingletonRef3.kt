/*
 * Bodyless TypeReference subclass whose superclass signature carries FirebaseAnalytics for Kodein
 * type lookups.
 */
package com.velralia.app

import com.google.firebase.analytics.FirebaseAnalytics
import org.kodein.di.TypeReference

@Suppress("unused", "JoinDeclarationAndAssignment")
public class FirebaseAnalyticsSingletonRef3 : TypeReference<FirebaseAnalytics>()
