/*
 * Converts WhatsAppEmoji to and from a JSON object using Moshi's streaming reader and writer. Each
 * field type's delegate adapter is fetched once from the Moshi instance at construction. fromJson
 * matches keys against a fixed option table, gathers values into nullable locals, and then
 * enforces the required ones. toJson writes the six constructor properties in a fixed order, and
 * the emoji's transient properties are neither read nor written.
 */
package com.velralia.core.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class WhatsAppEmojiJsonAdapter(moshi: Moshi) : JsonAdapter<WhatsAppEmoji>() {
    /**
     * selectName returns indices into this table, so reordering these names would remap the
     * branches of the when in fromJson.
     */
    private val options: JsonReader.Options =
            JsonReader.Options.of(
                "id",
                "emotion",
                "dyn",
                "friendmoji",
                "animated",
                "emojis"
            )

    private val stringAdapter: JsonAdapter<String> =
            moshi.adapter(
                String::class.java,
                emptySet(),
                "id"
            )

    /**
     * Because this adapter is typed nullable, fromJson can accept a null dyn without the
     * unexpectedNull check that the other strings get.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter<String?>(
                String::class.java,
                emptySet(),
                "dyn"
            )

    /**
     * Shared by the friendmoji and animated flags.
     */
    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(
            Boolean::class.javaPrimitiveType!!,
            emptySet(),
            "isFriendmoji"
        )

    private val listOfStringAdapter: JsonAdapter<List<String>> =
            moshi.adapter<List<String>>(
                Types.newParameterizedType(
                    List::class.java,
                    String::class.java
                ),
                emptySet(),
                "emojis"
            )

    /**
     * Produces GeneratedJsonAdapter(WhatsAppEmoji).
     */
    override fun toString(): String {
        return StringBuilder(35).apply {
            append("GeneratedJsonAdapter(").apply {
                append("WhatsAppEmoji")
            }
            append(')')
        }.toString()
    }

    /**
     * An explicit JSON null for any field except dyn fails as unexpectedNull, and an absent
     * required key fails as missingProperty. dyn may be absent or null. If a key repeats, its last
     * value wins.
     */
    override fun fromJson(reader: JsonReader): WhatsAppEmoji {
        var id: String? = null
        var emotion: String? = null
        var dyn: String? = null
        var isFriendmoji: Boolean? = null
        var isAnimated: Boolean? = null
        var emojis: List<String>? = null


        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> emotion = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("emotion", "emotion", reader)
                2 -> dyn = nullableStringAdapter.fromJson(reader)
                3 -> isFriendmoji = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isFriendmoji", "friendmoji", reader)
                4 -> isAnimated = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isAnimated", "animated", reader)
                5 -> emojis = listOfStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("emojis", "emojis", reader)
                -1 -> {
                    // Unknown keys are skipped together with their values, so extra fields in the
                    // payload do not fail parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Required keys are checked only here, after the whole object has been consumed, so a
        // missing key is reported after endObject.
        return WhatsAppEmoji(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            emotion = emotion ?: throw Util.missingProperty("emotion", "emotion", reader),
            dyn = dyn,
            isFriendmoji = isFriendmoji ?: throw Util.missingProperty("isFriendmoji", "friendmoji", reader),
            isAnimated = isAnimated ?: throw Util.missingProperty("isAnimated", "animated", reader),
            emojis = emojis ?: throw Util.missingProperty("emojis", "emojis", reader)
        )
    }

    /**
     * dyn's name is always emitted and its value goes to the nullable adapter. A null emoji
     * throws, so a caller that needs null support wraps this adapter with nullSafe.
     */
    override fun toJson(writer: JsonWriter, value: WhatsAppEmoji?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        } else {
            writer.beginObject()
            writer.name("id")
            this.stringAdapter.toJson(writer, value.id)
            writer.name("emotion")
            this.stringAdapter.toJson(writer, value.emotion)
            writer.name("dyn")
            this.nullableStringAdapter.toJson(writer, value.dyn)
            writer.name("friendmoji")
            this.booleanAdapter.toJson(writer, value.isFriendmoji)
            writer.name("animated")
            this.booleanAdapter.toJson(writer, value.isAnimated)
            writer.name("emojis")
            this.listOfStringAdapter.toJson(writer, value.emojis)
            writer.endObject()
        }
    }
}
