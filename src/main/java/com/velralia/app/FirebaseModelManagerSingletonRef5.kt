/*
 * Bodyless subclass that carries FirebaseModelManager in its generic superclass for Kodein's
 * runtime type resolution.
 */
package com.velralia.app

import com.google.firebase.ml.common.modeldownload.FirebaseModelManager
import org.kodein.di.TypeReference

@Suppress("unused", "JoinDeclarationAndAssignment")
public class FirebaseModelManagerSingletonRef5 : TypeReference<FirebaseModelManager>()
