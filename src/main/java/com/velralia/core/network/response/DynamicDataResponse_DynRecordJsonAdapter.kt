/*
 * Converts a DynRecord, the value type of each entry under sets, to and from a JSON object with
 * one string field, dyn; other names are skipped when reading.
 */
package com.velralia.core.network.response

import com.velralia.core.network.response.DynamicDataResponse.DynRecord
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class DynamicDataResponse_DynRecordJsonAdapter(moshi: Moshi) :
    JsonAdapter<DynRecord>() {
    private val options: JsonReader.Options = JsonReader.Options.of("dyn")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "dyn")

    /**
     * Capacity 51 is the length of the returned text: 21 prefix characters, 29 for the type name
     * and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(51) {
        append("GeneratedJsonAdapter(").append("DynamicDataResponse.DynRecord")
        append(')')
    }

    override fun fromJson(reader: JsonReader): DynRecord {
        var dyn: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for dyn throws unexpectedNull instead of storing null.
                0 -> dyn = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("dyn", "dyn", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // {"dyn":"a"} gives DynRecord(dyn = "a"), while {} throws missingProperty after the whole
        // object has been read.
        return DynRecord(
                dyn = dyn ?: throw Util.missingProperty("dyn", "dyn", reader)
        )
    }

    /**
     * Null values cannot be written; the error message points callers to nullSafe().
     */
    override fun toJson(writer: JsonWriter, value: DynRecord?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("dyn")
        stringAdapter.toJson(writer, value.dyn)
        writer.endObject()
    }
}
