/*
 * Reads and writes GetAllPartsResponse.Tab.Template, made of an integer id, a string url and an
 * optional selected flag, as JSON for Moshi. fromJson reads the fields in any order and skips
 * unknown names. It then builds the Template with its plain constructor. toJson writes id, url and
 * selected in that fixed order.
 */
package com.velralia.core.network.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class GetAllPartsResponse_Tab_TemplateJsonAdapter(
  moshi: Moshi
) : JsonAdapter<GetAllPartsResponse.Tab.Template>() {
  /**
   * The indexes 0, 1 and 2 of these names are the branches of fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "url", "selected")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "url")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "selected")

  override fun toString(): String = buildString(54) {
      append("GeneratedJsonAdapter(").append("GetAllPartsResponse.Tab.Template").append(')') }

  /**
   * id and url are required; selected may be absent or null.
   */
  override fun fromJson(reader: JsonReader): GetAllPartsResponse.Tab.Template {
    var id: Int? = null
    var url: String? = null
    var selected: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit null throws unexpectedNull right away. Absence is caught only after
        // endObject.
        0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> url = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("url", "url", reader)
        // The nullable Boolean adapter lets a JSON null through as null instead of throwing.
        2 -> selected = nullableBooleanAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Consuming both the name and its value keeps the loop in step with the object.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return GetAllPartsResponse.Tab.Template(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        url = url ?: throw Util.missingProperty("url", "url", reader),
        selected = selected
    )
  }

  override fun toJson(writer: JsonWriter, value: GetAllPartsResponse.Tab.Template?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    intAdapter.toJson(writer, value.id)
    writer.name("url")
    stringAdapter.toJson(writer, value.url)
    writer.name("selected")
    // A null selected is written as a JSON null value, so the writer's serializeNulls setting
    // decides whether it appears.
    nullableBooleanAdapter.toJson(writer, value.selected)
    writer.endObject()
  }
}
