/*
 * Bodyless TypeReference subclass that records FirebaseCrashlytics as a generic type Kodein reads
 * at runtime.
 */
package com.velralia.app

import com.google.firebase.crashlytics.FirebaseCrashlytics
import org.kodein.di.TypeReference

@Suppress("unused", "JoinDeclarationAndAssignment")
public class FirebaseCrashlyticsSingletonRef6 : TypeReference<FirebaseCrashlytics>()
