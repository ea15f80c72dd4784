/*
 * Converts a SharingChannelsSettingsApplication to and from a JSON object that holds two string
 * lists, "native" and "deeplink". Reading walks the object's keys and matches each against the
 * options table by index. Known keys are decoded with one shared list adapter, and unknown keys
 * are skipped. Both lists must be present and non-null, or reading throws. Writing always emits
 * both keys in the same fixed order.
 */
package com.velralia.core.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class SharingChannelsSettingsApplicationJsonAdapter(moshi: Moshi) : JsonAdapter<SharingChannelsSettingsApplication>() {

    /**
     * The index order here must match the when branches in fromJson: 0 is "native" and 1 is
     * "deeplink".
     */
    private val options = JsonReader.Options.of("native", "deeplink")

    /**
     * One adapter serves both fields because both are List<String>.
     */
    private val listOfStringAdapter = moshi.adapter<List<String>>(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "native")

    override fun fromJson(reader: JsonReader): SharingChannelsSettingsApplication {
        var native: List<String>? = null
        var deeplink: List<String>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // For a name outside the options, selectName returns -1 and leaves the name
            // unconsumed, so the code skips both the name and its value to stay aligned.
            when (reader.selectName(options)) {
                0 -> {
                    native = listOfStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "native", "native", reader)
                }
                1 -> deeplink = listOfStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "deeplink", "deeplink", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key that never appeared leaves its variable null, so missingProperty throws here. An
        // explicit JSON null has already thrown unexpectedNull inside the loop. If a key repeats,
        // the last value wins.
        return SharingChannelsSettingsApplication(
                native ?: throw Util.missingProperty("native", "native", reader),
                deeplink ?: throw Util.missingProperty("deeplink", "deeplink", reader))
    }

    override fun toJson(writer: JsonWriter, value: SharingChannelsSettingsApplication?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("native")
        listOfStringAdapter.toJson(writer, value.native)
        writer.name("deeplink")
        listOfStringAdapter.toJson(writer, value.deeplink)
        writer.endObject()
    }

    override fun toString(): String {
        // The builder is pre-sized to the exact length of the text it returns.
        return "GeneratedJsonAdapter(SharingChannelsSettingsApplication)".length.let {
            StringBuilder(it)
        }.append("GeneratedJsonAdapter(").append("SharingChannelsSettingsApplication")
                .append(')').toString()
    }
}
