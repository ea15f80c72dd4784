/*
 * Converts JSON objects with face_id, face_version and icon_url keys to and from
 * GenerateResponse.FaceInternal, mapping them onto id, version and iconUrl. fromJson walks the
 * object once, matching each key by its position in the options table and reading every value
 * through one shared String adapter. After endObject it builds the instance and fails if any of
 * the three keys was absent. toJson writes the three keys in fixed order through the same adapter.
 */
package com.velralia.core.network.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class GenerateResponse_FaceInternalJsonAdapter(
  moshi: Moshi
) : JsonAdapter<GenerateResponse.FaceInternal>() {
  /**
   * selectName returns an index into this list, so the when branches 0, 1 and 2 depend on this
   * order; reordering keys without the branches would put values in the wrong fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("face_id", "face_version",
      "icon_url")

  /**
   * The "id" argument only labels the lookup; this one adapter serves all three fields.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  override fun toString(): String = buildString(51) {
      append("GeneratedJsonAdapter(").append("GenerateResponse.FaceInternal").append(')') }

  override fun fromJson(reader: JsonReader): GenerateResponse.FaceInternal {
    var id: String? = null
    var version: String? = null
    var iconUrl: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          id = stringAdapter.fromJson(reader)
          // An explicit JSON null is rejected here at once, while a key that never appears is
          // caught after the loop.
          if (id == null) {
            throw Util.unexpectedNull("id", "face_id", reader)
          }
        }
        1 -> {
          version = stringAdapter.fromJson(reader)
          if (version == null) {
            throw Util.unexpectedNull("version", "face_version", reader)
          }
        }
        2 -> {
          iconUrl = stringAdapter.fromJson(reader)
          if (iconUrl == null) {
            throw Util.unexpectedNull("iconUrl", "icon_url", reader)
          }
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue must follow skipName so the reader lands on the next key; an unknown entry
          // such as "extra": {...} is dropped whole.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A repeated key keeps the last value read; a local still null here was never seen, so
    // {"face_id":"a","icon_url":"b"} fails on version.
    var result = GenerateResponse.FaceInternal(
        id = id ?: throw Util.missingProperty("id", "face_id", reader),
        version = version ?: throw Util.missingProperty("version", "face_version", reader),
        iconUrl = iconUrl ?: throw Util.missingProperty("iconUrl", "icon_url", reader)
    )
    return result
  }

  override fun toJson(writer: JsonWriter, value: GenerateResponse.FaceInternal?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("face_id")
    stringAdapter.toJson(writer, value.id)
    writer.name("face_version")
    stringAdapter.toJson(writer, value.version)
    writer.name("icon_url")
    stringAdapter.toJson(writer, value.iconUrl)
    writer.endObject()
  }
}
