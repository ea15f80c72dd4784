/*
 * Reads and writes ApplyPartsResponse.Emoji as a JSON object with a single base64 string, skipping
 * any other names.
 */
package com.velralia.core.network.response

import com.velralia.core.network.response.ApplyPartsResponse.Emoji
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ApplyPartsResponse_EmojiJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Emoji>() {
  private val options: JsonReader.Options = JsonReader.Options.of("base64")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "base64")

  override fun toString(): String = "GeneratedJsonAdapter(ApplyPartsResponse.Emoji)"

  override fun fromJson(reader: JsonReader): Emoji {
    var base64: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A missing name and an explicit null both leave base64 null, which the Emoji's bitmap
        // initializer turns into a null bitmap.
        0 -> base64 = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return Emoji(
        base64 = base64
    )
  }

  /**
   * A null Emoji itself is rejected rather than written; only its base64 may be null.
   */
  override fun toJson(writer: JsonWriter, value: Emoji?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("base64")
    nullableStringAdapter.toJson(writer, value.base64)
    writer.endObject()
  }
}
