/*
 * Reads and writes EmojiSortData as JSON, letting invisible fall back to its Kotlin default when
 * the key is missing. fromJson records which optional properties it saw in a bitmask and passes
 * that mask to the class's synthetic defaults constructor, which is found once by reflection and
 * cached in constructorRef.
 */
package com.velralia.core.network.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("DEPRECATION")
@OptIn(ExperimentalStdlibApi::class)
class EmojisSortResponse_EmojiSortDataJsonAdapter(moshi: Moshi) :
        JsonAdapter<EmojisSortResponse.EmojiSortData>() {
    private val options: JsonReader.Options = JsonReader.Options.of("id", "invisible")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

    private val booleanAdapter: JsonAdapter<Boolean> =
            moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "invisible")

    /**
     * Shared by threads that call fromJson; concurrent first calls may each look up the
     * constructor, and each stores an equivalent reference.
     */
    @Volatile
    private var constructorRef: Constructor<EmojisSortResponse.EmojiSortData>? = null

    override fun toString(): String {
        return buildString(54) {
            append("GeneratedJsonAdapter(")
            append("EmojisSortResponse.EmojiSortData")
            append(')')
        }
    }

    override fun fromJson(reader: JsonReader): EmojisSortResponse.EmojiSortData {
        var id: String? = null
        var invisible: Boolean? = false
        // In the defaults mask a set bit means "use this property's default"; every bit starts
        // set.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> {
                    invisible = booleanAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("invisible", "invisible", reader)
                    // Clears bit 1 (value 2), the invisible slot: -1 and ~2 gives -3, so the
                    // constructor uses the parsed value instead of false.
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Reflectively invoke the synthetic defaults constructor
        @Suppress("UNCHECKED_CAST")
        val localConstructor: Constructor<EmojisSortResponse.EmojiSortData> =
                this.constructorRef ?:
                        EmojisSortResponse.EmojiSortData::class.java.getDeclaredConstructor(
                    String::class.java, Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER)
                    .also { this.constructorRef = it }
        // The arguments follow the constructor signature looked up above: id, invisible, the mask,
        // then null for the marker; id has no default, so a missing id throws.
        return localConstructor.newInstance(
                id ?: throw Util.missingProperty("id", "id", reader),
                invisible,
                mask0,
                null
        )
    }

    /**
     * Unlike fromJson, this writes invisible even when it is false.
     */
    override fun toJson(writer: JsonWriter, value: EmojisSortResponse.EmojiSortData?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("invisible")
        booleanAdapter.toJson(writer, value.invisible)
        writer.endObject()
    }
}
