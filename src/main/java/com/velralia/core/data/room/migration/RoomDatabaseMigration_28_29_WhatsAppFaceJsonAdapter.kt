/*
 * Reads and writes RoomDatabaseMigration_28_29.WhatsAppFace as a JSON object with "id" and
 * "version" string keys. Parsing tolerates extra keys and any key order. Both values must be
 * present and non-null, or fromJson throws. Serialization emits exactly those two keys, id first.
 */
package com.velralia.core.data.room.migration

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class RoomDatabaseMigration_28_29_WhatsAppFaceJsonAdapter(moshi: Moshi) :
    JsonAdapter<RoomDatabaseMigration_28_29.WhatsAppFace>() {

    /**
     * Index 0 is "id" and index 1 is "version". The when branches in fromJson depend on this
     * order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "version")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "id")

    /**
     * Returns a constant label for the adapted type. The builder capacity is chosen to fit that
     * label.
     */
    override fun toString(): String = StringBuilder(62)
        .append("GeneratedJsonAdapter(")
        .append("RoomDatabaseMigration_28_29.WhatsAppFace")
        .append(')')
        .toString()

    override fun fromJson(reader: JsonReader): RoomDatabaseMigration_28_29.WhatsAppFace {
        var id: String? = null
        var version: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // An unmatched name is left unread by selectName, so the -1 branch must skip both the
            // name and its value.
            when (reader.selectName(options)) {
                // {"id":null} throws immediately. A repeated key overwrites the earlier value.
                0 -> id = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> version = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("version", "version", reader)
                -1 -> {
                    // Unknown name, skip it and its value
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key that never appeared is reported here. For example, {"id":"a","extra":1} parses the
        // id, skips "extra" and then throws for version.
        return RoomDatabaseMigration_28_29.WhatsAppFace(
            id ?: throw Util.missingProperty("id", "id", reader),
            version ?: throw Util.missingProperty("version", "version", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: RoomDatabaseMigration_28_29.WhatsAppFace?) {
        // Writing null throws. Nullable output needs this adapter wrapped with nullSafe().
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("version")
        stringAdapter.toJson(writer, value.version)
        writer.endObject()
    }
}
