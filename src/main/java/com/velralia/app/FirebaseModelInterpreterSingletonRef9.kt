/*
 * Bodyless TypeReference subclass whose generic superclass lets Kodein recover
 * FirebaseModelInterpreter at runtime.
 */
package com.velralia.app

import com.google.firebase.ml.custom.FirebaseModelInterpreter
import org.kodein.di.TypeReference

@Suppress("unused", "JoinDeclarationAndAssignment")
public class FirebaseModelInterpreterSingletonRef9 : TypeReference<FirebaseModelInterpreter>()
