/*
 * Reads and writes a MirrorResponse by creating it with the no-argument constructor and then
 * filling it from the parsed locals. Each property already holds its declared default, so mask1
 * only records which nullable names appeared. A name missing from the JSON leaves the default in
 * place, while one sent as null overwrites it with null. isOk needs no bit, since a null for ok
 * throws during reading.
 */
package com.velralia.core.network.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class MirrorResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<MirrorResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("error_code",
      "_internal_error_source", "ok", "_")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "errorCode")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "isOk")

  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("MirrorResponse").append(')') }

  override fun fromJson(reader: JsonReader): MirrorResponse {
    var errorCode: String? = null
    var internalErrorSource: String? = null
    var isOk: Boolean? = null
    var warningMessage: String? = null
    // Bits 0, 1 and 2 stand for errorCode, internalErrorSource and warningMessage, so 7 means none
    // has been seen yet.
    var mask1 = 7
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          errorCode = nullableStringAdapter.fromJson(reader)
          // Unset bit 0.
          mask1 = mask1 and 0x1.inv()
        }
        1 -> {
          internalErrorSource = nullableStringAdapter.fromJson(reader)
          // Unset bit 1.
          mask1 = mask1 and 0x2.inv()
        }
        2 -> isOk = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isOk", "ok",
            reader)
        3 -> {
          warningMessage = nullableStringAdapter.fromJson(reader)
          // Unset bit 2.
          mask1 = mask1 and 0x4.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: {"ok": true, "_": null} leaves mask1 at 3. errorCode and internalErrorSource keep
    // their null defaults, warningMessage is set to null, and isOk becomes true.
    return MirrorResponse().apply {
      this.errorCode = if (mask1 and 0x1 == 0) errorCode else this.errorCode
      this.internalErrorSource = if (mask1 and 0x2 == 0) internalErrorSource
          else this.internalErrorSource
      this.isOk = isOk ?: this.isOk
      this.warningMessage = if (mask1 and 0x4 == 0) warningMessage else this.warningMessage
    }
  }

  override fun toJson(writer: JsonWriter, value: MirrorResponse?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    // All four names are written in a fixed order, each value going through the adapter that
    // matches its type.
    writer.beginObject()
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
