/*
 * Reads and writes EmojisSortResponse as JSON through Moshi adapters for the nested categories
 * map, nullable strings and a primitive boolean. fromJson builds the object from categories alone,
 * then copies error_code, _internal_error_source, ok and the "_" key into the inherited mutable
 * properties. toJson writes all five keys for every value, so the names in options and in toJson
 * must stay in step.
 */
package com.velralia.core.network.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class EmojisSortResponseJsonAdapter(moshi: Moshi) : JsonAdapter<EmojisSortResponse>() {
    /**
     * The position of each name here is the branch number selectName returns in fromJson, so
     * reordering this list changes which field a key fills.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("categories",
            "error_code", "_internal_error_source", "ok", "_")

    /**
     * The nested parameterized type must match the categories property exactly: a Map of String to
     * a Map of String to a List of EmojiSortData.
     */
    private val mapOfStringMapOfStringListOfEmojiSortDataAdapter:
            JsonAdapter<Map<String, Map<String, List<EmojisSortResponse.EmojiSortData>>>> =
            moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
            Types.newParameterizedType(Map::class.java, String::class.java, Types.newParameterizedType(List::class.java,
            EmojisSortResponse.EmojiSortData::class.java))), emptySet(), "categories")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
            "errorCode")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
            emptySet(), "isOk")

    override fun toString(): String {
        return buildString(40) {
            append("GeneratedJsonAdapter(")
            append("EmojisSortResponse")
            append(')')
        }
    }

    override fun fromJson(reader: JsonReader): EmojisSortResponse {
        var categories: Map<String, Map<String, List<EmojisSortResponse.EmojiSortData>>>? = null
        var errorCode: String? = null
        var internalErrorSource: String? = null
        var ok: Boolean? = null
        var warningMessage: String? = null
        // These flags separate an explicit JSON null from an absent key: a null that was read
        // still overwrites the default, while an absent key leaves the default in place.
        var errorCodeSet = false
        var internalErrorSourceSet = false
        var warningMessageSet = false

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A null categories value fails at once, rather than waiting for the
                // missing-property check after the loop.
                0 -> categories = mapOfStringMapOfStringListOfEmojiSortDataAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("categories", "categories", reader)
                1 -> {
                    errorCode = nullableStringAdapter.fromJson(reader)
                    errorCodeSet = true
                }
                2 -> {
                    internalErrorSource = nullableStringAdapter.fromJson(reader)
                    internalErrorSourceSet = true
                }
                3 -> ok = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("isOk", "ok", reader)
                4 -> {
                    warningMessage = nullableStringAdapter.fromJson(reader)
                    warningMessageSet = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Only categories goes through the constructor; a missing categories key throws here,
        // after the whole object has been read.
        return EmojisSortResponse(
                categories = categories ?: throw Util.missingProperty("categories", "categories", reader)).apply {
                    this.errorCode = if (errorCodeSet) errorCode else this.errorCode
                    this.internalErrorSource = if (internalErrorSourceSet) internalErrorSource else this.internalErrorSource
                    // ok needs no flag because a null value already threw above, so null here only
                    // means the key was absent and the default stays.
                    this.isOk = ok ?: this.isOk
                    this.warningMessage = if (warningMessageSet) warningMessage else this.warningMessage
                }
    }

    override fun toJson(writer: JsonWriter, value: EmojisSortResponse?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("categories")
        mapOfStringMapOfStringListOfEmojiSortDataAdapter.toJson(writer, value.categories)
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
