/*
 * Converts DynamicDataResponse to and from a JSON object whose sets field is a map of DynRecord
 * objects and whose error_code, _internal_error_source, ok and _ fields fill properties the class
 * inherits from MirrorResponse. fromJson requires sets and assigns the inherited properties after
 * construction. Only fields present in the JSON replace the values the new object already holds.
 * The map adapter is built from the Moshi instance with String keys and DynRecord values.
 */
package com.velralia.core.network.response

import com.velralia.core.network.response.DynamicDataResponse.DynRecord
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class DynamicDataResponseJsonAdapter(moshi: Moshi) :
    JsonAdapter<DynamicDataResponse>() {
    /**
     * Index order: sets 0, error_code 1, _internal_error_source 2, ok 3, _ 4.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("sets", "error_code",
            "_internal_error_source", "ok", "_")

    private val mapOfStringDynRecordAdapter: JsonAdapter<Map<String, DynRecord>> =
            moshi.adapter(Types.newParameterizedType(MutableMap::class.java, String::class.java,
            DynRecord::class.java), emptySet(), "records")

    /**
     * Shared by error_code, _internal_error_source and _, each of which may hold JSON null.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "errorCode")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
            emptySet(), "isOk")

    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("DynamicDataResponse").append(')')
    }

    override fun fromJson(reader: JsonReader): DynamicDataResponse {
        var records: Map<String, DynRecord>? = null
        var errorCode: String? = null
        var internalErrorSource: String? = null
        var isOk: Boolean? = null
        var warningMessage: String? = null
        reader.beginObject()
        // These flags tell an absent field apart from one given as null: a JSON null still sets
        // the flag and is copied onto the result as null.
        var errorCode_set = false
        var internalErrorSource_set = false
        var warningMessage_set = false
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    records = mapOfStringDynRecordAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("records", "sets", reader)
                }
                1 -> {
                    errorCode = nullableStringAdapter.fromJson(reader)
                    errorCode_set = true
                }
                2 -> {
                    internalErrorSource = nullableStringAdapter.fromJson(reader)
                    internalErrorSource_set = true
                }
                3 -> {
                    // ok must not be JSON null, but unlike sets it may be absent.
                    isOk = booleanAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("isOk", "ok", reader)
                }
                4 -> {
                    warningMessage = nullableStringAdapter.fromJson(reader)
                    warningMessage_set = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // sets is the one field the constructor takes, so its absence throws before any inherited
        // property is applied.
        val result = DynamicDataResponse(
                records = records ?: throw Util.missingProperty("records", "sets", reader)
        )
        // For {"sets":{},"error_code":null} errorCode becomes null, while internalErrorSource and
        // warningMessage keep the values the object was built with.
        if (errorCode_set) {
            result.errorCode = errorCode
        }
        if (internalErrorSource_set) {
            result.internalErrorSource = internalErrorSource
        }
        // If ok was absent, isOk keeps the value the constructed object already has.
        result.isOk = isOk ?: result.isOk
        if (warningMessage_set) {
            result.warningMessage = warningMessage
        }
        return result
    }

    /**
     * Writes all five names in order, passing the nullable strings through unchanged; a null value
     * argument throws instead.
     */
    override fun toJson(writer: JsonWriter, value: DynamicDataResponse?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("sets")
        mapOfStringDynRecordAdapter.toJson(writer, value.records)
        writer.name("error_code")
        nullableStringAdapter.toJson(writer, value.errorCode)
        writer.name("_internal_error_source")
        nullableStringAdapter.toJson(writer, value.internalErrorSource)
        writer.name("ok")
        booleanAdapter.toJson(writer, value.isOk)
        writer.name("_")
        nullableStringAdapter.toJson(writer, value.warningMessage)
        writer.endObject()
    }
}
