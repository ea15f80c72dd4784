// Stand-in for Firebase ML's interpreter outputs (not served by Maven Central): the output tensors
// the interpreter stand-in computed, by index; see FirebaseModelInterpreter.
package com.google.firebase.ml.custom

class FirebaseModelOutputs internal constructor(private val outputs: List<Any>) {

    @Suppress("UNCHECKED_CAST")
    fun <T> getOutput(index: Int): T = outputs[index] as T
}
