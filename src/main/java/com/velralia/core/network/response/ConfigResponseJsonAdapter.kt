/*
 * Converts between JSON objects and ConfigResponse. fromJson walks the object's keys once in any
 * order and matches each one by its index in the options table. It gathers the values into locals,
 * builds the response from the two required templates, and then assigns the four inherited fields.
 * toJson writes the same six keys in a fixed order, and both directions share the adapters taken
 * from Moshi at construction.
 */
package com.velralia.core.network.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ConfigResponseJsonAdapter(
        moshi: Moshi
) : JsonAdapter<ConfigResponse>() {

    /**
     * selectName returns a key's position in this list, so any change to the order must be matched
     * in the when branches of fromJson; the key "_" maps to warningMessage.
     */
    private val options = JsonReader.Options.of(
            "friendmoji_url_v3",
            "memoji_url_v3",
            "error_code",
            "_internal_error_source",
            "ok",
            "_")

    private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(),
            "friendmojiImageUrlTemplate")

    private val nullableStringAdapter = moshi.adapter<String?>(String::class.java, emptySet(),
            "errorCode")

    private val booleanAdapter = moshi.adapter<Boolean>(Boolean::class.java,
            emptySet(), "isOk")

    override fun fromJson(reader: JsonReader): ConfigResponse {
        var friendmojiImageUrlTemplate: String? = null
        var memojiImageUrlTemplate: String? = null
        var errorCode: String? = null
        var internalErrorSource: String? = null
        var isOk: Boolean? = null
        var warningMessage: String? = null
        // These flags record that a nullable key was present, even with a null value, so an
        // explicit null overwrites the inherited default while an absent key keeps it.
        var set2 = 0
        var set3 = 0
        var set5 = 0

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A required field given as JSON null fails here with unexpectedNull, whereas a
                // missing key fails later with missingProperty.
                0 -> friendmojiImageUrlTemplate = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "friendmojiImageUrlTemplate", "friendmoji_url_v3", reader)
                1 -> memojiImageUrlTemplate = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "memojiImageUrlTemplate", "memoji_url_v3", reader)
                2 -> {
                    errorCode = nullableStringAdapter.fromJson(reader)
                    set2 = 1
                }
                3 -> {
                    internalErrorSource = nullableStringAdapter.fromJson(reader)
                    set3 = 1
                }
                4 -> isOk = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "isOk", "ok", reader)
                5 -> {
                    warningMessage = nullableStringAdapter.fromJson(reader)
                    set5 = 1
                }
                -1 -> {
                    // selectName leaves an unmatched name unread, so the name must be skipped
                    // before its value, which drops unknown keys.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: {"friendmoji_url_v3":"a","memoji_url_v3":"b","error_code":null} builds the
        // response and sets errorCode to null because set2 is 1, while the other inherited fields
        // stay unchanged.
        return ConfigResponse(
                friendmojiImageUrlTemplate ?: throw Util.missingProperty(
                        "friendmojiImageUrlTemplate", "friendmoji_url_v3", reader),
                memojiImageUrlTemplate ?: throw Util.missingProperty(
                        "memojiImageUrlTemplate", "memoji_url_v3", reader)
        ).also {
            it.errorCode = if (set2 == 0) it.errorCode else errorCode
            it.internalErrorSource = if (set3 == 0) it.internalErrorSource else internalErrorSource
            // The branch above rejects a null ok value, so a null local can only mean the key was
            // absent and needs no flag.
            it.isOk = isOk ?: it.isOk
            it.warningMessage = if (set5 == 0) it.warningMessage else warningMessage
        }
    }

    override fun toJson(writer: JsonWriter, value: ConfigResponse?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("friendmoji_url_v3")
        stringAdapter.toJson(writer, value.friendmojiImageUrlTemplate)
        writer.name("memoji_url_v3")
        stringAdapter.toJson(writer, value.memojiImageUrlTemplate)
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

    override fun toString(): String {
        return "GeneratedJsonAdapter(ConfigResponse)"
    }
}
