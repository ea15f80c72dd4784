/*
 * Builds an ActionUnitsRepository for a Kodein binding by resolving every dependency from the
 * container on each call. The Android Context is looked up and wrapped in ApplicationContext, and
 * two model interpreters plus their input/output options are fetched by tag.
 */
package com.velralia.app

import android.content.Context
import com.google.firebase.ml.custom.FirebaseModelInputOutputOptions
import com.google.firebase.ml.custom.FirebaseModelInterpreter
import com.velralia.app.data.repositories.ActionUnitsRepository
import com.velralia.core.ApplicationContext
import org.kodein.di.TT
import org.kodein.di.TypeReference
import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal object ActionUnitsRepositoryFactory : (NoArgSimpleBindingKodein<Any>) -> ActionUnitsRepository {
    override fun invoke(kodein: NoArgSimpleBindingKodein<Any>): ActionUnitsRepository {
        // Interpreter and options share a type, so only the "face-detector" and
        // "action-units-detector" tags tell the two pairs apart; each tag must be bound for both
        // types, or the lookup throws.
        return ActionUnitsRepository(
            context = ApplicationContext(kodein.dkodein.Instance(type = TT(object : TypeReference<Context>() {}))),
            interpreterFaceDetector = kodein.dkodein.Instance(
                type = TT(object : TypeReference<FirebaseModelInterpreter>() {}),
                tag = "face-detector"
            ),
            optionsFaceDetector = kodein.dkodein.Instance(
                type = TT(object : TypeReference<FirebaseModelInputOutputOptions>() {}),
                tag = "face-detector"
            ),
            interpreterActionUnitsDetector = kodein.dkodein.Instance(
                type = TT(object : TypeReference<FirebaseModelInterpreter>() {}),
                tag = "action-units-detector"
            ),
            optionsActionUnitsDetector = kodein.dkodein.Instance(
                type = TT(object : TypeReference<FirebaseModelInputOutputOptions>() {}),
                tag = "action-units-detector"
            )
        )
    }
}
