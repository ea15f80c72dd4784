/*
 * Converts the sticker record nested in the 28-to-29 migration to and from a JSON object with the
 * keys id, emotion, dyn, friendmoji, animated and emojis. fromJson matches each key against one
 * shared Options table and hands the value to the per-type adapter fetched from Moshi when the
 * adapter is built. It builds the record only after the whole object has been read. toJson writes
 * the same six keys through the same adapters, so its output reads back into the same fields.
 */
package com.velralia.core.data.room.migration

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/** Generated JSON adapter for a WhatsAppSticker */
internal class RoomDatabaseMigration_28_29_WhatsAppStickerJsonAdapter(moshi: Moshi) :
        JsonAdapter<RoomDatabaseMigration_28_29.WhatsAppSticker>() {

    /**
     * The position of each name here is the index that selectName returns, so cases 0 to 5 in
     * fromJson must keep this order.
     */
    private val options: JsonReader.Options =
            JsonReader.Options.of("id", "emotion", "dyn", "friendmoji", "animated", "emojis")

    private val stringAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, emptySet(), "id")

    /**
     * This adapter accepts JSON null, so dyn is the only field that may be null or absent.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "dyn")

    /**
     * A single Boolean adapter serves both friendmoji and animated.
     */
    private val booleanAdapter: JsonAdapter<Boolean> =
            moshi.adapter(Boolean::class.java, emptySet(), "isFriendmoji")

    private val listOfStringAdapter: JsonAdapter<List<String>> =
            moshi.adapter(
                    Types.newParameterizedType(List::class.java, String::class.java),
                    emptySet(),
                    "emojis"
            )

    override fun toString(): String = buildString(65) {
        append("GeneratedJsonAdapter(").append("RoomDatabaseMigration_28_29.WhatsAppSticker")
        append(')')
    }

    override fun fromJson(reader: JsonReader): RoomDatabaseMigration_28_29.WhatsAppSticker {
        // Every field starts as null so that a key missing from the object can be told from one
        // that was present; a repeated key overwrites the earlier value.
        var _id: String? = null
        var _emotion: String? = null
        var _dyn: String? = null
        var _isFriendmoji: Boolean? = null
        var _isAnimated: Boolean? = null
        var _emojis: List<String>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // An unknown key is skipped with its value, so extra JSON fields are ignored.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null for a required field throws at once, naming both the
                    // property and the JSON key.
                    val value_ = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("id", "id", reader)
                    _id = value_
                }
                1 -> {
                    val value_ = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("emotion", "emotion", reader)
                    _emotion = value_
                }
                2 -> _dyn = nullableStringAdapter.fromJson(reader)
                3 -> {
                    // The error names the property isFriendmoji but the JSON key friendmoji,
                    // because the two differ.
                    val value_ = booleanAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("isFriendmoji", "friendmoji", reader)
                    _isFriendmoji = value_
                }
                4 -> {
                    val value_ = booleanAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("isAnimated", "animated", reader)
                    _isAnimated = value_
                }
                5 -> {
                    val value_ = listOfStringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("emojis", "emojis", reader)
                    _emojis = value_
                }
            }
        }
        reader.endObject()
        // Any required field still null at this point never appeared in the object and throws a
        // missing-property error; dyn stays null instead.
        val _result = RoomDatabaseMigration_28_29.WhatsAppSticker(
                id = _id ?: throw Util.missingProperty("id", "id", reader),
                emotion = _emotion ?: throw Util.missingProperty("emotion", "emotion", reader),
                dyn = _dyn,
                isFriendmoji = _isFriendmoji ?: throw Util.missingProperty("isFriendmoji", "friendmoji", reader),
                isAnimated = _isAnimated ?: throw Util.missingProperty("isAnimated", "animated", reader),
                emojis = _emojis ?: throw Util.missingProperty("emojis", "emojis", reader)
        )
        return _result
    }

    override fun toJson(writer: JsonWriter,
            value_: RoomDatabaseMigration_28_29.WhatsAppSticker?) {
        // A null record is rejected rather than written as JSON null; callers that need null must
        // wrap the adapter with nullSafe().
        if (value_ == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // The keys are written with the same names that options reads, including friendmoji and
        // animated rather than the property names.
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("emotion")
        stringAdapter.toJson(writer, value_.emotion)
        writer.name("dyn")
        nullableStringAdapter.toJson(writer, value_.dyn)
        writer.name("friendmoji")
        booleanAdapter.toJson(writer, value_.isFriendmoji)
        writer.name("animated")
        booleanAdapter.toJson(writer, value_.isAnimated)
        writer.name("emojis")
        listOfStringAdapter.toJson(writer, value_.emojis)
        writer.endObject()
    }
}
