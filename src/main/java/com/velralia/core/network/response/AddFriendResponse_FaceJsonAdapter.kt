/*
 * Converts AddFriendResponse.Face to and from a JSON object whose only known key is face_id,
 * handing the string to Moshi's String adapter. Any other key is skipped on read.
 */
package com.velralia.core.network.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AddFriendResponse_FaceJsonAdapter(moshi: Moshi) : JsonAdapter<AddFriendResponse.Face>() {
  private val options: JsonReader.Options = JsonReader.Options.of("face_id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "faceId")

  override fun toString(): String {
    return buildString(44) {
        append("GeneratedJsonAdapter(").append("AddFriendResponse.Face").append(')') }
  }

  override fun fromJson(reader: JsonReader): AddFriendResponse.Face {
    var faceId: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for face_id throws here, naming both the property and the JSON key.
        0 -> {
          // faceId
          faceId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("faceId", "face_id",
              reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // If face_id never appeared, faceId is still null and missingProperty throws instead.
    return AddFriendResponse.Face(
        faceId = faceId ?: throw Util.missingProperty("faceId", "face_id", reader)
    )
  }

  /**
   * Always writes exactly one key, face_id, so reading and then writing drops any unknown keys.
   */
  override fun toJson(writer: JsonWriter, value: AddFriendResponse.Face?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("face_id")
    stringAdapter.toJson(writer, value.faceId)
    writer.endObject()
  }
}
