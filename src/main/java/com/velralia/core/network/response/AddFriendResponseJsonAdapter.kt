/*
 * Converts AddFriendResponse to and from JSON with Moshi, covering the faces map and the status
 * fields inherited from MirrorResponse. fromJson reads the object once and matches each key
 * against options. It hands values to the child adapters built in the constructor and skips
 * unknown keys. The object is built from faces alone, and then only the inherited fields whose
 * keys were present are overwritten. toJson writes all five keys back in a fixed order.
 */
package com.velralia.core.network.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class AddFriendResponseJsonAdapter(moshi: Moshi) : JsonAdapter<AddFriendResponse>() {
  /**
   * Positions here are the indices that selectName returns, so the when branches in fromJson must
   * follow this order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("faces", "error_code",
      "_internal_error_source", "ok", "_")

  private val mapOfStringFaceAdapter: JsonAdapter<Map<String, AddFriendResponse.Face>> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
      AddFriendResponse.Face::class.java), emptySet(), "faces")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "errorCode")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "isOk")

  override fun toString(): String {
    return buildString(39) {
        append("GeneratedJsonAdapter(").append("AddFriendResponse").append(')') }
  }

  override fun fromJson(reader: JsonReader): AddFriendResponse {
    var faces: Map<String, AddFriendResponse.Face>? = null
    var errorCode: String? = null
    var internalErrorSource: String? = null
    var isOk: Boolean? = null
    var warningMessage: String? = null
    // Mark all parsed values with their parse state to support coalescing absent values with
    // nonnull getters.
    var seen0: Int = 0
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit null here throws at once, while an absent key only fails after the object
        // ends.
        0 -> {
          // faces
          faces = mapOfStringFaceAdapter.fromJson(reader) ?: throw Util.unexpectedNull("faces",
              "faces", reader)
        }
        1 -> {
          // errorCode
          errorCode = nullableStringAdapter.fromJson(reader)
          // The bits record presence, not value: 0x1 is errorCode, 0x2 is internalErrorSource and
          // 0x8 is warningMessage.
          seen0 = seen0 or 0x1
        }
        2 -> {
          // internalErrorSource
          internalErrorSource = nullableStringAdapter.fromJson(reader)
          seen0 = seen0 or 0x2
        }
        3 -> {
          // isOk
          isOk = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isOk", "ok", reader)
        }
        4 -> {
          // warningMessage
          warningMessage = nullableStringAdapter.fromJson(reader)
          seen0 = seen0 or 0x8
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The object is built only after endObject, so a missing faces key throws once the whole
    // object has been consumed.
    val result = AddFriendResponse(
        faces = faces ?: throw Util.missingProperty("faces", "faces", reader)
    )
    // An absent key keeps the value the constructor gave, and a present key wins even when null:
    // for example, "error_code": null sets bit 0x1 and stores null.
    result.errorCode = if (seen0 and 0x1 == 0x0) result.errorCode else errorCode
    result.internalErrorSource = if (seen0 and 0x2 == 0x0) result.internalErrorSource else internalErrorSource
    // isOk needs no bit, because its local stays null only when ok was absent, since a JSON null
    // already throws above.
    result.isOk = isOk ?: result.isOk
    result.warningMessage = if (seen0 and 0x8 == 0x0) result.warningMessage else warningMessage
    return result
  }

  override fun toJson(writer: JsonWriter, value: AddFriendResponse?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("faces")
    mapOfStringFaceAdapter.toJson(writer, value.faces)
    writer.name("error_code")
    nullableStringAdapter.toJson(writer, value.errorCode)
    writer.name("_internal_error_source")
    nullableStringAdapter.toJson(writer, value.internalErrorSource)
    writer.name("ok")
    booleanAdapter.toJson(writer, value.isOk)
    writer.name("_")
    nullableStringAdapter.toJson(writer, value.warningMessage)
    writer.endObject()
  }
}
