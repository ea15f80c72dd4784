/*
 * Converts an Emotion to and from a JSON object with one string field, key; fromJson skips any
 * other names and rejects a key that is null or absent.
 */
package com.velralia.core.network.response

import com.velralia.core.network.response.CustomEmojisResponse.Emotion
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CustomEmojisResponse_EmotionJsonAdapter(moshi: Moshi) :
    JsonAdapter<Emotion>() {
    /**
     * Only key is matched, at index 0; every other name selects -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("key")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "key")

    /**
     * Capacity 50 matches the returned text: 21 for the prefix, 28 for the type name and 1 for the
     * closing parenthesis.
     */
    override fun toString(): String = buildString(50) {
        append("GeneratedJsonAdapter(").append("CustomEmojisResponse.Emotion")
        append(')')
    }

    override fun fromJson(reader: JsonReader): Emotion {
        var key: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 ->
                    key = stringAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("key", "key", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An object such as {"key":"x","extra":1} yields Emotion(key = "x") because extra is
        // skipped, while {} throws missingProperty.
        return Emotion(
                key = key ?: throw Util.missingProperty("key", "key", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: Emotion?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("key")
        stringAdapter.toJson(writer, value.key)
        writer.endObject()
    }
}
