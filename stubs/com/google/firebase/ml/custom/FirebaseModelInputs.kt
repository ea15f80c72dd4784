// Stand-in for Firebase ML's interpreter inputs (not served by Maven Central): the input tensors
// (nested arrays) in index order; see FirebaseModelInterpreter.
package com.google.firebase.ml.custom

class FirebaseModelInputs private constructor(val inputs: List<Any>) {

    class Builder {
        private val inputs = mutableListOf<Any>()

        fun add(input: Any): Builder = apply { inputs.add(input) }

        fun build(): FirebaseModelInputs = FirebaseModelInputs(inputs.toList())
    }
}
