// Stand-in for Firebase ML's custom model interpreter (firebase-ml-model-interpreter, not served by
// Maven Central; the models themselves are not in the tree either): a device-bound ML service.
// It runs no model: it returns outputs of the types and shapes the options ask for, computed from
// the input tensor it is given, so another image gives other results.
// - float outputs (data type 1) of n values: the input split into n equal runs, each run's mean
//   brightness (0..1);
// - long outputs (data type 4): (x, y) pairs, each the brightest pixel of one vertical strip of the
//   input image ([1][height][width][channels]): with two pairs, one in the left and one in the right
//   half.
package com.google.firebase.ml.custom

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class FirebaseModelInterpreter private constructor(val options: FirebaseModelOptions) {

    fun run(inputs: FirebaseModelInputs, options: FirebaseModelInputOutputOptions): Task<FirebaseModelOutputs> {
        return try {
            Tasks.forResult(FirebaseModelOutputs(compute(inputs.inputs[0], options)))
        } catch (e: Exception) {
            Tasks.forException(e)
        }
    }

    private fun compute(input: Any, options: FirebaseModelInputOutputOptions): List<Any> {
        val image = Image.of(input)
        val longOutputs = options.outputFormats.filterValues { it.dataType == DATA_TYPE_LONG }.keys.toList()
        val strips = maxOf(1, longOutputs.size / 2)

        return options.outputFormats.map { (index, format) ->
            val count = format.dims.fold(1) { product, dim -> product * dim }
            val values: List<Number> = when (format.dataType) {
                DATA_TYPE_FLOAT -> List(count) { image.meanOfRun(it, count) }
                DATA_TYPE_LONG -> {
                    val position = longOutputs.indexOf(index)
                    val (x, y) = image.brightestInStrip(position / 2, strips)
                    List(count) { (if (position % 2 == 0) x else y).toLong() }
                }
                else -> throw IllegalArgumentException("Data type ${format.dataType} is not computed by this stand-in")
            }
            shape(format.dims, values, format.dataType)
        }
    }

    /** Nests the values as the dims say: the last dim a FloatArray/LongArray, outer dims arrays. */
    private fun shape(dims: IntArray, values: List<Number>, dataType: Int): Any {
        if (dims.size <= 1) {
            return if (dataType == DATA_TYPE_FLOAT) FloatArray(values.size) { values[it].toFloat() }
            else LongArray(values.size) { values[it].toLong() }
        }
        val inner = values.size / dims[0]
        val rest = dims.copyOfRange(1, dims.size)
        val rows = List(dims[0]) { shape(rest, values.subList(it * inner, (it + 1) * inner), dataType) }
        return if (dataType == DATA_TYPE_FLOAT) {
            if (rest.size == 1) Array(rows.size) { rows[it] as FloatArray } else rows.toTypedArray()
        } else {
            if (rest.size == 1) Array(rows.size) { rows[it] as LongArray } else rows.toTypedArray()
        }
    }

    /** The input tensor as height x width pixels of channel values. */
    private class Image(val height: Int, val width: Int, val pixels: Array<FloatArray>) {

        private fun brightness(pixel: FloatArray): Float = if (pixel.isEmpty()) 0f else pixel.average().toFloat()

        fun meanOfRun(run: Int, runs: Int): Float {
            val from = pixels.size * run / runs
            val to = maxOf(from + 1, pixels.size * (run + 1) / runs).coerceAtMost(pixels.size)
            if (from >= to) return 0f
            return (from until to).map { brightness(pixels[it]) }.average().toFloat().coerceIn(0f, 1f)
        }

        fun brightestInStrip(strip: Int, strips: Int): Pair<Int, Int> {
            val left = width * strip / strips
            val right = maxOf(left + 1, width * (strip + 1) / strips).coerceAtMost(width)
            var best = Pair(left, 0)
            var bestBrightness = Float.NEGATIVE_INFINITY
            for (y in 0 until height) {
                for (x in left until right) {
                    val value = brightness(pixels[y * width + x])
                    if (value > bestBrightness) {
                        bestBrightness = value
                        best = Pair(x, y)
                    }
                }
            }
            return best
        }

        companion object {
            /** Accepts [1][h][w][c] float tensors, or any nesting of float arrays as one row. */
            fun of(input: Any): Image {
                val batch = (input as? Array<*>)?.firstOrNull()
                val rows = batch as? Array<*>
                if (rows != null && rows.firstOrNull() is Array<*>) {
                    val height = rows.size
                    val width = (rows[0] as Array<*>).size
                    val pixels = Array(height * width) { (rows[it / width] as Array<*>)[it % width] as FloatArray }
                    return Image(height, width, pixels)
                }
                val flat = flatten(input)
                return Image(1, flat.size, Array(flat.size) { floatArrayOf(flat[it]) })
            }

            private fun flatten(value: Any?): FloatArray = when (value) {
                is FloatArray -> value
                is Array<*> -> value.map { flatten(it) }.fold(FloatArray(0)) { all, part -> all + part }
                else -> FloatArray(0)
            }
        }
    }

    companion object {
        private const val DATA_TYPE_FLOAT = 1
        private const val DATA_TYPE_LONG = 4

        @JvmStatic
        fun getInstance(options: FirebaseModelOptions): FirebaseModelInterpreter? = FirebaseModelInterpreter(options)
    }
}
