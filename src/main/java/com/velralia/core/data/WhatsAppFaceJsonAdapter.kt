/*
 * Reads and writes a face as a JSON object with two required string fields, id and version.
 * Reading matches each name against a fixed option table, keeps the values in locals, skips
 * unknown names and builds the face only after the object ends. Writing emits both fields in that
 * order through one shared string adapter.
 */
package com.velralia.core.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class WhatsAppFaceJsonAdapter(moshi: Moshi) : JsonAdapter<WhatsAppFace>() {
  /**
   * selectName returns 0 for id, 1 for version and -1 for any other name.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "version")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("WhatsAppFace").append(')') }

  override fun fromJson(reader: JsonReader): WhatsAppFace {
    var id: String? = null
    var version: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        0 -> id = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
            reader)
        1 -> version = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("version",
            "version", reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // An absent field fails here, while an explicit null already failed inside the loop.
    return WhatsAppFace(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        version = version ?: throw Util.missingProperty("version", "version", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: WhatsAppFace?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    this.stringAdapter.toJson(writer, value.id)
    writer.name("version")
    this.stringAdapter.toJson(writer, value.version)
    writer.endObject()
  }
}
