/*
 * Builds the tensor layout for a custom Firebase ML model: one four-dimensional input at index 0
 * and eight outputs at indices 0 to 7. Each format call takes an index, a data-type code and a
 * shape. The indices and shapes must line up with the tensors of the model these options are used
 * with. The binding context is not used.
 */
package com.velralia.app

import com.google.firebase.ml.custom.FirebaseModelInputOutputOptions
import org.kodein.di.bindings.NoArgSimpleBindingKodein

@Suppress("GrazieInspection", "RemoveExplicitSuperQualifier", "ObjectPropertyName", "ClassName", "RemoveRedundantQualifierName", "LocalVariableName", "PrivatePropertyName", "FunctionName", "PropertyName")
internal object FirebaseModelOptions10Factory : Function1<NoArgSimpleBindingKodein<*>, FirebaseModelInputOutputOptions> {
    override fun invoke(it: NoArgSimpleBindingKodein<*>): FirebaseModelInputOutputOptions {
        // The input holds 1 × 228 × 171 × 3 = 116,964 values in a single batch whose last
        // dimension is 3.
        return FirebaseModelInputOutputOptions.Builder().apply {
            // Define input
            setInputFormat(0,
                    1,
                    intArrayOf(1, 228, 171, 3))

            // Define outputs
            setOutputFormat(0,
                    1,
                    intArrayOf(1, 2))
            // Output 0 yields two values. Outputs 1 to 4 use data-type code 4 and outputs 5 to 7
            // use code 1, and each has shape [1, 1], a single value.
            setOutputFormat(1,
                    4,
                    intArrayOf(1, 1))
            setOutputFormat(2,
                    4,
                    intArrayOf(1, 1))
            setOutputFormat(3,
                    4,
                    intArrayOf(1, 1))
            setOutputFormat(4,
                    4,
                    intArrayOf(1, 1))
            setOutputFormat(5,
                    1,
                    intArrayOf(1, 1))
            setOutputFormat(6,
                    1,
                    intArrayOf(1, 1))
            setOutputFormat(7,
                    1,
                    intArrayOf(1, 1))
        }.build()
    }

}
