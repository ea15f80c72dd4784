/*
 * Builds the tensor layout for a custom Firebase ML model with one input and one output, both at
 * index 0 with data-type code 1. The binding context is not used.
 */
package com.velralia.app

import com.google.firebase.ml.custom.FirebaseModelInputOutputOptions
import org.kodein.di.bindings.NoArgSimpleBindingKodein

@Suppress("GrazieInspection", "RemoveExplicitSuperQualifier", "ObjectPropertyName", "ClassName", "RemoveRedundantQualifierName", "LocalVariableName", "PrivatePropertyName", "FunctionName", "PropertyName")
internal object FirebaseModelOptions11Factory : Function1<NoArgSimpleBindingKodein<*>, FirebaseModelInputOutputOptions> {
    override fun invoke(it: NoArgSimpleBindingKodein<*>): FirebaseModelInputOutputOptions {
        // The input is 1 × 224 × 224 × 3 = 150,528 values, and the output shape [1, 52] yields 52
        // values per run.
        return FirebaseModelInputOutputOptions.Builder().apply {
            // Define input
            setInputFormat(0,
                1,
                intArrayOf(1, 224, 224, 3))

            // Define outputs
            setOutputFormat(0,
                1,
                intArrayOf(1, 52))
        }.build()
    }

}
