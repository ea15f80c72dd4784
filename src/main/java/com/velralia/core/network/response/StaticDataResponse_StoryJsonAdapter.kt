/*
 * Converts StaticDataResponse.Story to and from a two-key JSON object through Moshi. fromJson
 * reads id and key in any order, skips other keys, and throws if either one is null or missing.
 * toJson writes both back in a fixed order. Both fields are required, so Story is built through
 * its constructor directly, with no default mask.
 */
package com.velralia.core.network.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class StaticDataResponse_StoryJsonAdapter(moshi: Moshi) : JsonAdapter<StaticDataResponse.Story>() {
    /**
     * selectName returns 0 for id and 1 for key, matching the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "key")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "id")

    override fun toString(): String = buildString(46) { append("GeneratedJsonAdapter(").append("StaticDataResponse.Story").append(')') }

    override fun fromJson(reader: JsonReader): StaticDataResponse.Story {
        var id: String? = null
        var key: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Example: {"key":"k","extra":1} reads key, skips extra, and then fails in
            // missingProperty on the absent id.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                        reader)
                1 -> key = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("key",
                        "key", reader)
            }
        }
        reader.endObject()
        // Both values are checked only here, after the whole object has been consumed, so a
        // missing key is reported once endObject has passed.
        return StaticDataResponse.Story(
                id ?: throw Util.missingProperty("id", "id", reader),
                key ?: throw Util.missingProperty("key", "key", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: StaticDataResponse.Story?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // The key names match options, so a Story written here reads back unchanged.
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("key")
        stringAdapter.toJson(writer, value.key)
        writer.endObject()
    }
}
