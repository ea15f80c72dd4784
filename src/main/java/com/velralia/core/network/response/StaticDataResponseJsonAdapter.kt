/*
 * Converts between JSON objects and StaticDataResponse using Moshi's streaming reader and writer.
 * The per-type adapters are looked up once from the Moshi instance at construction, and both
 * directions reuse them. fromJson walks the object's keys through the options table and gathers
 * values into locals. It then builds the response from the three required collections and copies
 * the optional fields onto it. toJson writes the same seven keys in a fixed order, with the "_"
 * key carrying warningMessage.
 */
package com.velralia.core.network.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

public class StaticDataResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<StaticDataResponse>() {
    /**
     * The position of each key in this table is the index that selectName returns, so the when
     * branches in fromJson must keep this exact order; for example "ok" is index 5 and "_" is
     * index 6.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("categories", "emojis",
            "stories", "error_code", "_internal_error_source", "ok", "_")

    /**
     * Resolved here once so every parse reuses it; the trailing string only labels the property in
     * Moshi's error messages.
     */
    private val mapOfStringCategoryBodyAdapter:
            JsonAdapter<Map<String, StaticDataResponse.CategoryBody>> =
            moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
            StaticDataResponse.CategoryBody::class.java), emptySet(), "categories")

    private val listOfEmojiAdapter: JsonAdapter<List<StaticDataResponse.Emoji>> =
            moshi.adapter(Types.newParameterizedType(List::class.java,
            StaticDataResponse.Emoji::class.java), emptySet(), "emojis")

    private val listOfStoryAdapter: JsonAdapter<List<StaticDataResponse.Story>> =
            moshi.adapter(Types.newParameterizedType(List::class.java,
            StaticDataResponse.Story::class.java), emptySet(), "stories")

    /**
     * One adapter serves all three optional string keys: error_code, _internal_error_source and _.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "errorCode")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
            emptySet(), "isOk")

    /**
     * The capacity 40 is the exact length: 21 characters of prefix, 18 of class name and one
     * closing parenthesis.
     */
    public override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("StaticDataResponse").append(')')
    }

    /**
     * A required collection that is absent throws missingProperty once the object has been read,
     * while one sent as JSON null throws unexpectedNull at once.
     */
    public override fun fromJson(reader: JsonReader): StaticDataResponse {
        var categories: Map<String, StaticDataResponse.CategoryBody>? = null
        var emojis: List<StaticDataResponse.Emoji>? = null
        var stories: List<StaticDataResponse.Story>? = null
        var errorCode: String? = null
        var internalErrorSource: String? = null
        // Kept nullable so that an absent ok key leaves the response's own default in place.
        var isOk: Boolean? = null
        var warningMessage: String? = null
        // Nullable fields only replace the defaults when their key was present
        var errorCode_set: Boolean = false
        var internalErrorSource_set: Boolean = false
        var warningMessage_set: Boolean = false
        reader.beginObject()
        while (reader.hasNext()) {
            // Branch numbers mirror the options table; -1 means the key is not in it.
            when (reader.selectName(this.options)) {
                0 -> categories = this.mapOfStringCategoryBodyAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("categories", "categories", reader)

                1 -> emojis = this.listOfEmojiAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("emojis", "emojis", reader)

                2 -> stories = this.listOfStoryAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("stories", "stories", reader)

                3 -> {
                    errorCode = this.nullableStringAdapter.fromJson(reader)
                    // The flag records presence, so {"error_code": null} overwrites the default
                    // with null, while a missing key keeps it.
                    errorCode_set = true
                }

                4 -> {
                    internalErrorSource = this.nullableStringAdapter.fromJson(reader)
                    internalErrorSource_set = true
                }

                // Unlike the string fields, a JSON null for ok is an error rather than a value to
                // store.
                5 -> isOk = this.booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isOk",
                        "ok", reader)

                6 -> {
                    warningMessage = this.nullableStringAdapter.fromJson(reader)
                    warningMessage_set = true
                }

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue consumes the whole nested value, so unknown objects or arrays are
                    // passed over as well.
                    reader.skipValue()
                }
            }
        }
        // endObject runs before the required checks, so a missing property is reported only after
        // the whole object has been consumed.
        reader.endObject()
        // Only the three collections go through the constructor; the other fields are assigned on
        // the built object afterwards.
        return StaticDataResponse(
            categories = categories ?: throw Util.missingProperty("categories", "categories",
                    reader),
            emojis = emojis ?: throw Util.missingProperty("emojis", "emojis", reader),
            stories = stories ?: throw Util.missingProperty("stories", "stories", reader)
        ).apply {
            this.errorCode = if (errorCode_set) errorCode else this.errorCode
            this.internalErrorSource = if (internalErrorSource_set) internalErrorSource else
                    this.internalErrorSource
            // Example: with no ok key, isOk is still null here, so the value set at construction
            // stays.
            this.isOk = isOk ?: this.isOk
            this.warningMessage = if (warningMessage_set) warningMessage else
                    this.warningMessage
        }
    }

    /**
     * Writes every key even when its value is null; whether a null pair reaches the output depends
     * on the writer's serializeNulls setting.
     */
    public override fun toJson(writer: JsonWriter, value: StaticDataResponse?): Unit {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("categories")
        this.mapOfStringCategoryBodyAdapter.toJson(writer, value.categories)
        writer.name("emojis")
        this.listOfEmojiAdapter.toJson(writer, value.emojis)
        writer.name("stories")
        this.listOfStoryAdapter.toJson(writer, value.stories)
        writer.name("error_code")
        this.nullableStringAdapter.toJson(writer, value.errorCode)
        writer.name("_internal_error_source")
        this.nullableStringAdapter.toJson(writer, value.internalErrorSource)
        writer.name("ok")
        this.booleanAdapter.toJson(writer, value.isOk)
        writer.name("_")
        this.nullableStringAdapter.toJson(writer, value.warningMessage)
        writer.endObject()
    }
}
