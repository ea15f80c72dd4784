/*
 * Bodyless TypeReference subclass that records FirebaseModelDownloadConditions as a generic type
 * Kodein reads from the superclass.
 */
package com.velralia.app

import com.google.firebase.ml.common.modeldownload.FirebaseModelDownloadConditions
import org.kodein.di.TypeReference

@Suppress("unused", "JoinDeclarationAndAssignment")
public class FirebaseModelDownloadConditionsSingletonRef7 : TypeReference<FirebaseModelDownloadConditions>()
