/*
 * Reads and writes GetAllPartsResponse.Tab.ColorAdvanced, an object of two integers, id and color,
 * as JSON for Moshi. fromJson collects both fields in one pass and builds the value with its plain
 * constructor. toJson writes them back in the same order.
 */
package com.velralia.core.network.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class GetAllPartsResponse_Tab_ColorAdvancedJsonAdapter(
  moshi: Moshi
) : JsonAdapter<GetAllPartsResponse.Tab.ColorAdvanced>() {
  private val options: JsonReader.Options = JsonReader.Options.of("id", "color")

  /**
   * One Int adapter serves both fields.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

  override fun toString(): String = buildString(59) {
      append("GeneratedJsonAdapter(").append("GetAllPartsResponse.Tab.ColorAdvanced").append(')') }

  override fun fromJson(reader: JsonReader): GetAllPartsResponse.Tab.ColorAdvanced {
    var id: Int? = null
    var color: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit null for either field throws unexpectedNull at once, while it is being read.
        0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> color = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("color", "color",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A name absent from the object throws missingProperty only here, after the whole object has
    // been consumed.
    return GetAllPartsResponse.Tab.ColorAdvanced(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        color = color ?: throw Util.missingProperty("color", "color", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: GetAllPartsResponse.Tab.ColorAdvanced?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    intAdapter.toJson(writer, value.id)
    writer.name("color")
    intAdapter.toJson(writer, value.color)
    writer.endObject()
  }
}
