/*
 * Reads and writes a SharingChannelsSettingsKeyboard as a JSON object with four string-list keys.
 * In fromJson each matched key fills one nullable local, unrecognised keys are skipped, and the
 * constructor call throws if any list is still null after the object ends. In toJson the same four
 * keys are written in declaration order. A single List<String> adapter decodes and encodes every
 * field.
 */
package com.velralia.core.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class SharingChannelsSettingsKeyboardJsonAdapter(moshi: Moshi) : JsonAdapter<SharingChannelsSettingsKeyboard>() {

    /**
     * The positions 0 to 3 here are the branch numbers in fromJson, so reordering this list means
     * renumbering those branches.
     */
    private val options = JsonReader.Options.of("native", "intent", "deeplink", "deeplink_intent")

    private val listOfStringAdapter = moshi.adapter<List<String>>(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "native")

    override fun fromJson(reader: JsonReader): SharingChannelsSettingsKeyboard {
        var native: List<String>? = null
        var intent: List<String>? = null
        var deeplink: List<String>? = null
        var deeplinkIntent: List<String>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    native = listOfStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("native", "native", reader)
                }
                1 -> intent = listOfStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("intent", "intent", reader)
                2 -> deeplink = listOfStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("deeplink", "deeplink", reader)
                // The JSON key "deeplink_intent" fills the property deeplinkIntent, so error
                // messages name both forms.
                3 -> deeplinkIntent = listOfStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("deeplinkIntent", "deeplink_intent", reader)
                -1 -> {
                    // An unmatched name is still pending after selectName, so it is skipped first
                    // and then its value is skipped.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, {"native":[],"intent":[],"deeplink":[]} reaches this point with
        // deeplinkIntent null, so missingProperty throws. An empty list counts as present.
        return SharingChannelsSettingsKeyboard(
                native ?: throw Util.missingProperty("native", "native", reader),
                intent ?: throw Util.missingProperty("intent", "intent", reader),
                deeplink ?: throw Util.missingProperty("deeplink", "deeplink", reader),
                deeplinkIntent ?: throw Util.missingProperty("deeplinkIntent", "deeplink_intent", reader))
    }

    override fun toJson(writer: JsonWriter, value: SharingChannelsSettingsKeyboard?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("native")
        listOfStringAdapter.toJson(writer, value.native)
        writer.name("intent")
        listOfStringAdapter.toJson(writer, value.intent)
        writer.name("deeplink")
        listOfStringAdapter.toJson(writer, value.deeplink)
        // The key is written in its JSON form to match what fromJson accepts.
        writer.name("deeplink_intent")
        listOfStringAdapter.toJson(writer, value.deeplinkIntent)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(SharingChannelsSettingsKeyboard)".length.let {
            StringBuilder(it)
        }.append("GeneratedJsonAdapter(").append("SharingChannelsSettingsKeyboard")
                .append(')').toString()
    }
}
