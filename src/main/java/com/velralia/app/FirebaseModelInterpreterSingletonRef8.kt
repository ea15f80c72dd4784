/*
 * Empty TypeReference subclass that records FirebaseModelInterpreter in its superclass signature
 * for Kodein type lookups.
 */
package com.velralia.app

import com.google.firebase.ml.custom.FirebaseModelInterpreter
import org.kodein.di.TypeReference

@Suppress("unused", "JoinDeclarationAndAssignment")
public class FirebaseModelInterpreterSingletonRef8 : TypeReference<FirebaseModelInterpreter>()
