/*
 * Converts between StaticDataResponse.CategoryBody and a JSON object with the keys color, name and
 * sort_order, where sort_order maps to the order property. All three values are required in both
 * directions. fromJson gathers them into nullable locals while scanning keys in any order and then
 * builds the body. toJson writes them back in a fixed order.
 */
package com.velralia.core.network.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class StaticDataResponse_CategoryBodyJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<StaticDataResponse.CategoryBody>() {
    /**
     * Index order here must match the when branches in fromJson: 0 is color, 1 is name and 2 is
     * sort_order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("color", "name", "sort_order")

    /**
     * One string adapter serves both color and name.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "color")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "order")

    /**
     * 53 is the exact length: 21 characters of prefix, 31 of qualified class name and one
     * parenthesis.
     */
    public override fun toString(): String = buildString(53) {
        append("GeneratedJsonAdapter(").append("StaticDataResponse.CategoryBody").append(')')
    }

    public override fun fromJson(reader: JsonReader): StaticDataResponse.CategoryBody {
        var color: String? = null
        var name: String? = null
        var order: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                // A key sent as JSON null fails here with unexpectedNull, and a repeated key
                // simply overwrites the earlier value.
                0 -> color = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("color",
                        "color", reader)

                1 -> name = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name",
                        "name", reader)

                // The error names both the property order and the JSON key sort_order, so the
                // message shows both spellings.
                2 -> order = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("order",
                        "sort_order", reader)

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Any key that never appeared throws missingProperty; for example
        // {"color":"red","name":"x"} fails on order.
        return StaticDataResponse.CategoryBody(
            color = color ?: throw Util.missingProperty("color", "color", reader),
            name = name ?: throw Util.missingProperty("name", "name", reader),
            order = order ?: throw Util.missingProperty("order", "sort_order", reader)
        )
    }

    /**
     * A null body is rejected outright; writing nullable values needs the nullSafe wrapper named
     * in the message.
     */
    public override fun toJson(writer: JsonWriter, value: StaticDataResponse.CategoryBody?): Unit {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("color")
        this.stringAdapter.toJson(writer, value.color)
        writer.name("name")
        this.stringAdapter.toJson(writer, value.name)
        writer.name("sort_order")
        this.intAdapter.toJson(writer, value.order)
        writer.endObject()
    }
}
