/*
 * Converts CustomEmojisResponse to and from JSON by matching keys against a fixed name table and
 * handing each value to a per-type adapter from Moshi. Reading collects fields into locals,
 * requires both lists, and then applies status fields to the built object only when the JSON
 * supplied them. Writing emits all six keys.
 */
package com.velralia.core.network.response

import com.velralia.core.network.response.CustomEmojisResponse.Emoji
import com.velralia.core.network.response.CustomEmojisResponse.Emotion
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class CustomEmojisResponseJsonAdapter(moshi: Moshi) : JsonAdapter<CustomEmojisResponse>() {

  /**
   * selectName returns the position in this table, so fromJson's branches 0 to 5 depend on this
   * order. Inserting a name shifts every later branch.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("emojis", "emotions",
      "error_code", "_internal_error_source", "ok", "_")

  private val listOfEmojiAdapter: JsonAdapter<List<Emoji>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Emoji::class.java), emptySet(),
      "emojis")

  private val listOfEmotionAdapter: JsonAdapter<List<Emotion>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Emotion::class.java), emptySet(),
      "emotions")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "errorCode")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "isOk")

  override fun toString(): String = "GeneratedJsonAdapter(" + "CustomEmojisResponse" + ")"

  override fun fromJson(reader: JsonReader): CustomEmojisResponse {
    var emojis: List<Emoji>? = null
    var emotions: List<Emotion>? = null
    var errorCode: String? = null
    // The Set flags tell an explicit null from an absent key. "error_code": null sets the flag and
    // stores null, while omitting the key leaves the flag false.
    var errorCodeSet: Boolean = false
    var internalErrorSource: String? = null
    var internalErrorSourceSet: Boolean = false
    var isOk: Boolean? = null
    var warningMessage: String? = null
    var warningMessageSet: Boolean = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for either list throws at once, while a missing list is caught only after
        // the loop. A repeated key keeps its last value.
        0 -> emojis = listOfEmojiAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("emojis", "emojis", reader)
        1 -> emotions = listOfEmotionAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("emotions", "emotions", reader)
        2 -> {
          errorCode = nullableStringAdapter.fromJson(reader)
          errorCodeSet = true
        }
        3 -> {
          internalErrorSource = nullableStringAdapter.fromJson(reader)
          internalErrorSourceSet = true
        }
        // ok has no Set flag because a null value is rejected here, so a null local can only mean
        // the key was absent.
        4 -> isOk = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isOk", "ok",
            reader)
        5 -> {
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
    // The status fields are not constructor parameters, so they are assigned after construction.
    return CustomEmojisResponse(
        emojis = emojis ?: throw Util.missingProperty("emojis", "emojis", reader),
        emotions = emotions ?: throw Util.missingProperty("emotions", "emotions", reader)
    ).apply {
      // An absent key keeps the object's existing value, but an explicit null replaces it.
      this.errorCode = if (errorCodeSet) errorCode else this.errorCode
      this.internalErrorSource = if (internalErrorSourceSet) internalErrorSource else
          this.internalErrorSource
      this.isOk = isOk ?: this.isOk
      this.warningMessage = if (warningMessageSet) warningMessage else this.warningMessage
    }
  }

  /**
   * Writes the same names that fromJson reads, so a read-and-write round trip keeps warningMessage
   * under the _ key.
   */
  override fun toJson(writer: JsonWriter, value: CustomEmojisResponse?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("emojis")
    listOfEmojiAdapter.toJson(writer, value.emojis)
    writer.name("emotions")
    listOfEmotionAdapter.toJson(writer, value.emotions)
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
