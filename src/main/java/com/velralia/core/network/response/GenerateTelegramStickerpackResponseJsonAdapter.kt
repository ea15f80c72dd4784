/*
 * Reads and writes GenerateTelegramStickerpackResponse as a JSON object, covering url plus
 * errorCode, internalErrorSource, isOk and warningMessage, which are assigned as properties after
 * construction. fromJson gathers each value into a local, constructs the object with url alone,
 * then overwrites the other properties only when their keys appeared, so absent keys keep the
 * object's defaults. The three nullable strings share one adapter and need separate flags, because
 * null is both a legal value and the not-seen marker. toJson writes the five fields in fixed
 * order.
 */
package com.velralia.core.network.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class GenerateTelegramStickerpackResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<GenerateTelegramStickerpackResponse>() {
  /**
   * Positions 0 to 4 match the when branches; the "_" key feeds warningMessage.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("url", "error_code",
      "_internal_error_source", "ok", "_")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "url")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "errorCode")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "isOk")

  override fun toString(): String = buildString(57) {
      append("GeneratedJsonAdapter(").append("GenerateTelegramStickerpackResponse")
      append(')') }

  override fun fromJson(reader: JsonReader): GenerateTelegramStickerpackResponse {
    var url: String? = null
    var errorCode: String? = null
    var internalErrorSource: String? = null
    var isOk: Boolean? = null
    var warningMessage: String? = null
    // These flags tell an explicit JSON null apart from a missing key, since both leave the local
    // null.
    var errorCodeSet = false
    var internalErrorSourceSet = false
    var warningMessageSet = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          url = stringAdapter.fromJson(reader)
          if (url == null) {
            throw Util.unexpectedNull("url", "url", reader)
          }
        }
        1 -> {
          errorCode = nullableStringAdapter.fromJson(reader)
          errorCodeSet = true
        }
        2 -> {
          internalErrorSource = nullableStringAdapter.fromJson(reader)
          internalErrorSourceSet = true
        }
        3 -> {
          // Reading into a temporary lets the null check run first, so {"ok": null} throws instead
          // of counting as absent.
          val _isOk = booleanAdapter.fromJson(reader)
          if (_isOk == null) {
            throw Util.unexpectedNull("isOk", "ok", reader)
          }
          isOk = _isOk
        }
        4 -> {
          warningMessage = nullableStringAdapter.fromJson(reader)
          warningMessageSet = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Only url goes through the constructor; the remaining properties are assigned afterwards.
    var result = GenerateTelegramStickerpackResponse(
        url = url ?: throw Util.missingProperty("url", "url", reader)
    )
    // Example: {"url":"u","error_code":null} sets errorCode to null whatever the default, while
    // leaving out error_code keeps the default.
    result.errorCode = if (errorCodeSet) errorCode else result.errorCode
    result.internalErrorSource = if (internalErrorSourceSet) internalErrorSource else
        result.internalErrorSource
    // No flag is needed here because the isOk local is null only when the key never appeared.
    result.isOk = isOk ?: result.isOk
    result.warningMessage = if (warningMessageSet) warningMessage else result.warningMessage
    return result
  }

  override fun toJson(writer: JsonWriter, value: GenerateTelegramStickerpackResponse?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("url")
    stringAdapter.toJson(writer, value.url)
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
