/*
 * Reads and writes one GetEmojisResponse.Face, whose five properties are all required and
 * non-null. fromJson collects each known name into a nullable local and skips unknown names. It
 * builds the Face only after the object closes, so a repeated name keeps its last value. The two
 * failures differ: a name sent as JSON null throws unexpectedNull as soon as it is read, while a
 * name never sent throws missingProperty at construction.
 */
package com.velralia.core.network.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class GetEmojisResponse_FaceJsonAdapter(
  moshi: Moshi
) : JsonAdapter<GetEmojisResponse.Face>() {
  /**
   * selectName returns the position of each name in this list, so the when branches in fromJson
   * depend on this order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "icon_url", "version",
      "style", "editable")

  /**
   * A single String adapter serves all four text fields, since none of them accepts null.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "editable")

  override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("GetEmojisResponse.Face").append(')') }

  override fun fromJson(reader: JsonReader): GetEmojisResponse.Face {
    var id: String? = null
    var iconUrl: String? = null
    var version: String? = null
    var style: String? = null
    var editable: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> iconUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("iconUrl",
            "icon_url", reader)
        2 -> version = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("version",
            "version", reader)
        3 -> style = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("style", "style",
            reader)
        4 -> editable = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("editable",
            "editable", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The null checks run in argument order, so when several names are missing the error reports
    // id first, then iconUrl, and so on.
    return GetEmojisResponse.Face(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        iconUrl = iconUrl ?: throw Util.missingProperty("iconUrl", "icon_url", reader),
        version = version ?: throw Util.missingProperty("version", "version", reader),
        style = style ?: throw Util.missingProperty("style", "style", reader),
        editable = editable ?: throw Util.missingProperty("editable", "editable", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: GetEmojisResponse.Face?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Names are written in the same fixed order as options, regardless of the order they arrived
    // in.
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value.id)
    writer.name("icon_url")
    stringAdapter.toJson(writer, value.iconUrl)
    writer.name("version")
    stringAdapter.toJson(writer, value.version)
    writer.name("style")
    stringAdapter.toJson(writer, value.style)
    writer.name("editable")
    booleanAdapter.toJson(writer, value.editable)
    writer.endObject()
  }
}
