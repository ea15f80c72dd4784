// Stand-in for Firebase ML's tensor formats (not served by Maven Central): data type and shape of
// each input and output, by index; see FirebaseModelInterpreter.
package com.google.firebase.ml.custom

class FirebaseModelInputOutputOptions private constructor(
    val inputFormats: Map<Int, Format>,
    val outputFormats: Map<Int, Format>
) {

    /** dataType: 1 float, 2 int, 3 byte, 4 long (FirebaseModelDataType's values). */
    class Format(val dataType: Int, val dims: IntArray)

    class Builder {
        private val inputFormats = sortedMapOf<Int, Format>()
        private val outputFormats = sortedMapOf<Int, Format>()

        fun setInputFormat(index: Int, dataType: Int, dims: IntArray): Builder =
            apply { inputFormats[index] = Format(dataType, dims) }

        fun setOutputFormat(index: Int, dataType: Int, dims: IntArray): Builder =
            apply { outputFormats[index] = Format(dataType, dims) }

        fun build(): FirebaseModelInputOutputOptions = FirebaseModelInputOutputOptions(inputFormats, outputFormats)
    }
}
