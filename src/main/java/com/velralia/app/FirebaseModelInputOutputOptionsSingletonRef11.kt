/*
 * Bodyless TypeReference subclass whose superclass signature carries
 * FirebaseModelInputOutputOptions for Kodein type lookups.
 */
package com.velralia.app

import com.google.firebase.ml.custom.FirebaseModelInputOutputOptions
import org.kodein.di.TypeReference

@Suppress("unused", "JoinDeclarationAndAssignment")
public class FirebaseModelInputOutputOptionsSingletonRef11 : TypeReference<FirebaseModelInputOutputOptions>()
