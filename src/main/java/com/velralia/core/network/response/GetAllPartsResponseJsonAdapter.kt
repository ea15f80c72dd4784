/*
 * Moshi adapter that reads and writes GetAllPartsResponse together with the base response fields
 * errorCode, internalErrorSource, isOk and warningMessage. fromJson matches each key against
 * options by index and holds values in locals until the object ends. It then builds the response
 * from the four constructor fields and copies the base fields onto it only when the JSON supplied
 * them. toJson writes the four constructor fields and the four base fields, but not the derived
 * faceStyle or constructorParts, which are recomputed on every read.
 */
package com.velralia.core.network.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class GetAllPartsResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<GetAllPartsResponse>() {
    /**
     * The position of each name here is the index that selectName returns, and fromJson branches
     * on those indices. Inserting or reordering names means renumbering those branches; for
     * example, "_" is index 6 and fills warningMessage.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("color_icon_url", "style", "tabs", "error_code",
        "_internal_error_source", "ok", "_", "clothes")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "colorIconUrl")

    private val listOfTabAdapter: JsonAdapter<List<GetAllPartsResponse.Tab>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, GetAllPartsResponse.Tab::class.java),
        emptySet(), "tabs")

    private val nullableMapOfStringListOfTabAdapter: JsonAdapter<Map<String, List<GetAllPartsResponse.Tab>>?> =
        moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
        Types.newParameterizedType(List::class.java, GetAllPartsResponse.Tab::class.java)),
        emptySet(), "clothes")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "errorCode")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
        "isOk")

    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("GetAllPartsResponse").append(')')
    }

    override fun fromJson(reader: JsonReader): GetAllPartsResponse {
        var colorIconUrl: String? = null
        var style: String? = null
        var tabs: List<GetAllPartsResponse.Tab>? = null
        var errorCode: String? = null
        var internalErrorSource: String? = null
        var ok: Boolean? = null
        var warningMessage: String? = null
        var clothes: Map<String, List<GetAllPartsResponse.Tab>>? = null
        // These flags tell an absent key apart from a key sent as JSON null, since both leave the
        // local null.
        var errorCode_set = false
        var internalErrorSource_set = false
        var warningMessage_set = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are consumed along with their values so that parsing can
                    // continue.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit null for a required field fails here with unexpectedNull, while
                    // an absent key fails later with missingProperty.
                    colorIconUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("colorIconUrl", "color_icon_url", reader)
                }
                1 -> {
                    style = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("style", "style", reader)
                }
                2 -> {
                    tabs = listOfTabAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tabs", "tabs", reader)
                }
                3 -> {
                    errorCode = nullableStringAdapter.fromJson(reader)
                    errorCode_set = true
                }
                4 -> {
                    internalErrorSource = nullableStringAdapter.fromJson(reader)
                    internalErrorSource_set = true
                }
                5 -> {
                    // A JSON null for "ok" is rejected rather than treated as absent.
                    ok = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isOk", "ok", reader)
                }
                6 -> {
                    warningMessage = nullableStringAdapter.fromJson(reader)
                    warningMessage_set = true
                }
                7 -> {
                    // clothes needs no flag, because absent and null both give null, which matches
                    // the constructor default.
                    clothes = nullableMapOfStringListOfTabAdapter.fromJson(reader)
                }
            }
        }
        reader.endObject()
        // Building the result also computes faceStyle and constructorParts from style and tabs.
        val result = GetAllPartsResponse(
            colorIconUrl = colorIconUrl ?: throw Util.missingProperty("colorIconUrl", "color_icon_url", reader),
            style = style ?: throw Util.missingProperty("style", "style", reader),
            tabs = tabs ?: throw Util.missingProperty("tabs", "tabs", reader),
            clothes = clothes
        )
        // Base response fields are only overwritten when present in the JSON
        result.errorCode = if (errorCode_set) errorCode else result.errorCode
        result.internalErrorSource = if (internalErrorSource_set) internalErrorSource else result.internalErrorSource
        // ok is non-null only if the key was read with a value, so a response without "ok" keeps
        // the base class's isOk.
        result.isOk = ok ?: result.isOk
        result.warningMessage = if (warningMessage_set) warningMessage else result.warningMessage
        return result
    }

    override fun toJson(writer: JsonWriter, value: GetAllPartsResponse?) {
        // The adapter itself rejects a null value; nullable values need the nullSafe wrapper.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("color_icon_url")
        stringAdapter.toJson(writer, value.colorIconUrl)
        writer.name("style")
        stringAdapter.toJson(writer, value.style)
        writer.name("tabs")
        listOfTabAdapter.toJson(writer, value.tabs)
        // Fields are written in a different order than options lists them, which does not matter,
        // because reading matches by name.
        writer.name("clothes")
        nullableMapOfStringListOfTabAdapter.toJson(writer, value.clothes)
        writer.name("error_code")
        nullableStringAdapter.toJson(writer, value.errorCode)
        writer.name("_internal_error_source")
        nullableStringAdapter.toJson(writer, value.internalErrorSource)
        writer.name("ok")
        booleanAdapter.toJson(writer, value.isOk)
        // The base warningMessage travels under the key "_", the same key fromJson maps to it.
        writer.name("_")
        nullableStringAdapter.toJson(writer, value.warningMessage)
        writer.endObject()
    }
}
