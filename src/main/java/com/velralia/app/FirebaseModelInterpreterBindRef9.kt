/*
 * Bodyless subclass that carries FirebaseModelInterpreter in its generic superclass for Kodein's
 * runtime type resolution.
 */
package com.velralia.app

import com.google.firebase.ml.custom.FirebaseModelInterpreter
import org.kodein.di.TypeReference

@Suppress("unused", "JoinDeclarationAndAssignment")
public class FirebaseModelInterpreterBindRef9 : TypeReference<FirebaseModelInterpreter>()
