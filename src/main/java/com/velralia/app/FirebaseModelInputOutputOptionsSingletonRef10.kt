/*
 * Empty TypeReference subclass that records FirebaseModelInputOutputOptions as a generic type
 * Kodein recovers from the superclass.
 */
package com.velralia.app

import com.google.firebase.ml.custom.FirebaseModelInputOutputOptions
import org.kodein.di.TypeReference

@Suppress("unused", "JoinDeclarationAndAssignment")
public class FirebaseModelInputOutputOptionsSingletonRef10 : TypeReference<FirebaseModelInputOutputOptions>()
