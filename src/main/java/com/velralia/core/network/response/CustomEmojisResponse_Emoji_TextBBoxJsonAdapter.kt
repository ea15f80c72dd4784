/*
 * Reads and writes a text bounding box as a JSON object with four float fields, where x0 and y0
 * fill the x and y properties and width and height map by the same name. fromJson collects each
 * field into a nullable local while scanning, then builds the box after endObject, so field order
 * in the JSON does not matter. Both directions share one float adapter obtained from the Moshi
 * instance.
 */
package com.velralia.core.network.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CustomEmojisResponse_Emoji_TextBBoxJsonAdapter(moshi: Moshi) :
    JsonAdapter<CustomEmojisResponse.Emoji.TextBBox>() {
    /**
     * The order sets the indices selectName returns: x0 is 0, y0 is 1, width is 2, height is 3;
     * any other name gives -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("x0", "y0", "width", "height")

    private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.java, emptySet(), "x")

    /**
     * Capacity 57 is the exact length of the returned text: 21 for the prefix, 35 for the type
     * name and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(57) {
        append("GeneratedJsonAdapter(").append("CustomEmojisResponse.Emoji.TextBBox")
        append(')')
    }

    override fun fromJson(reader: JsonReader): CustomEmojisResponse.Emoji.TextBBox {
        var x: Float? = null
        var y: Float? = null
        var width: Float? = null
        var height: Float? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null throws here, while a repeated name simply overwrites the earlier
                // value.
                0 -> x = floatAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("x", "x0", reader)
                1 -> y = floatAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("y", "y0", reader)
                2 -> width = floatAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("width", "width", reader)
                3 -> height = floatAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("height", "height", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For {"x0":1.5,"y0":2,"width":10,"height":4} this yields x=1.5, y=2.0, width=10.0,
        // height=4.0; any absent field throws missingProperty.
        return CustomEmojisResponse.Emoji.TextBBox(
            x = x ?: throw Util.missingProperty("x", "x0", reader),
            y = y ?: throw Util.missingProperty("y", "y0", reader),
            width = width ?: throw Util.missingProperty("width", "width", reader),
            height = height ?: throw Util.missingProperty("height", "height", reader)
        )
    }

    /**
     * Writes the four names in the x0, y0, width, height order and throws on a null value instead
     * of writing JSON null.
     */
    override fun toJson(writer: JsonWriter, value: CustomEmojisResponse.Emoji.TextBBox?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("x0")
        floatAdapter.toJson(writer, value.x)
        writer.name("y0")
        floatAdapter.toJson(writer, value.y)
        writer.name("width")
        floatAdapter.toJson(writer, value.width)
        writer.name("height")
        floatAdapter.toJson(writer, value.height)
        writer.endObject()
    }
}
