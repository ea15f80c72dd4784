/*
 * Converts RoomDatabaseMigration_28_29.RemoteStickerPack to and from a JSON object with the short
 * keys "s" for suggestion and "e" for emotion. fromJson accepts the keys in any order, skips
 * unknown ones and requires both to be present and non-null. toJson always writes both keys. Both
 * fields share one String adapter taken from the Moshi instance passed to the constructor.
 */
package com.velralia.core.data.room.migration

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class RoomDatabaseMigration_28_29_RemoteStickerPackJsonAdapter(moshi: Moshi) :
    JsonAdapter<RoomDatabaseMigration_28_29.RemoteStickerPack>() {

    /**
     * The option order fixes the indices selectName returns: 0 for "s" and 1 for "e", matching the
     * branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("s", "e")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "suggestion")

    /**
     * Returns a fixed label naming the adapted type. The builder is sized up front for that text.
     */
    override fun toString(): String = StringBuilder(67)
        .append("GeneratedJsonAdapter(")
        .append("RoomDatabaseMigration_28_29.RemoteStickerPack")
        .append(')')
        .toString()

    override fun fromJson(reader: JsonReader): RoomDatabaseMigration_28_29.RemoteStickerPack {
        var suggestion: String? = null
        var emotion: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // For a name not in options, selectName returns -1 without consuming it. That is why
            // the -1 branch calls skipName before skipValue.
            when (reader.selectName(options)) {
                // An explicit null, as in {"s":null}, throws at once. If a key repeats, the last
                // value read wins.
                0 -> suggestion = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("suggestion", "s", reader)
                1 -> emotion = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("emotion", "e", reader)
                -1 -> {
                    // Unknown name, skip it and its value
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key that never appeared throws here. For example, {"s":"hi"} fails on emotion.
        return RoomDatabaseMigration_28_29.RemoteStickerPack(
            suggestion ?: throw Util.missingProperty("suggestion", "s", reader),
            emotion ?: throw Util.missingProperty("emotion", "e", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: RoomDatabaseMigration_28_29.RemoteStickerPack?) {
        // A null pack is rejected. Callers needing null output must wrap this adapter with
        // nullSafe().
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("s")
        stringAdapter.toJson(writer, value.suggestion)
        writer.name("e")
        stringAdapter.toJson(writer, value.emotion)
        writer.endObject()
    }
}
