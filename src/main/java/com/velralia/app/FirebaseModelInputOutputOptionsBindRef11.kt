/*
 * Bodyless subclass that carries FirebaseModelInputOutputOptions in its generic superclass for
 * Kodein's runtime type lookup.
 */
package com.velralia.app

import com.google.firebase.ml.custom.FirebaseModelInputOutputOptions
import org.kodein.di.TypeReference

@Suppress("unused", "JoinDeclarationAndAssignment")
public class FirebaseModelInputOutputOptionsBindRef11 : TypeReference<FirebaseModelInputOutputOptions>()
