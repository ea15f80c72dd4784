/*
 * Converts ApplyPartsResponse to and from JSON. fromJson reads each known name into a local and
 * records in a bit mask which defaulted properties appeared. It then builds the object through the
 * default-argument constructor, so absent properties get their declared defaults. Status fields
 * from MirrorResponse are assigned afterwards, and only when present in the input.
 */
package com.velralia.core.network.response

import com.velralia.core.network.response.ApplyPartsResponse.Emoji
import com.velralia.core.network.response.GetEmojisResponse.Face
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ApplyPartsResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ApplyPartsResponse>() {
  /**
   * selectName returns the position in this list, so the when branches in fromJson must keep this
   * exact order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("face", "emoji", "error_code",
      "_internal_error_source", "ok", "_", "current_clothes")

  private val faceAdapter: JsonAdapter<Face> = moshi.adapter(Face::class.java, emptySet(), "face")

  private val nullableEmojiAdapter: JsonAdapter<Emoji?> = moshi.adapter(Emoji::class.java,
      emptySet(), "emoji")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "errorCode")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "isOk")

  private val mapOfStringIntAdapter: JsonAdapter<Map<String, Int>> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
      Int::class.javaObjectType), emptySet(), "currentClothes")

  /**
   * Cached default-argument constructor; threads that race may each look it up and store the same
   * one.
   */
  @Volatile
  private var constructorRef: Constructor<ApplyPartsResponse>? = null

  override fun toString(): String = "GeneratedJsonAdapter(ApplyPartsResponse)"

  override fun fromJson(reader: JsonReader): ApplyPartsResponse {
    var face: Face? = null
    var emoji: Emoji? = null
    var errorCode: String? = null
    var internalErrorSource: String? = null
    var isOk: Boolean? = null
    var warningMessage: String? = null
    var currentClothes: Map<String, Int>? = null
    // Each set bit tells the constructor to use a property's default; bit 1 is emoji and bit 2 is
    // currentClothes, while face has no default and its bit is never cleared.
    var mask0 = -1
    // These flags tell an absent name apart from an explicit JSON null, so a null in the input
    // still overwrites the inherited value.
    var errorCode_set = false
    var internalErrorSource_set = false
    var warningMessage_set = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // Face is required: an explicit null throws here, and a missing name throws at
        // construction.
        0 -> face = faceAdapter.fromJson(reader) ?: throw Util.unexpectedNull("face", "face",
            reader)
        1 -> {
          emoji = nullableEmojiAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          errorCode = nullableStringAdapter.fromJson(reader)
          errorCode_set = true
        }
        3 -> {
          internalErrorSource = nullableStringAdapter.fromJson(reader)
          internalErrorSource_set = true
        }
        4 -> isOk = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isOk", "ok",
            reader)
        5 -> {
          warningMessage = nullableStringAdapter.fromJson(reader)
          warningMessage_set = true
        }
        6 -> {
          currentClothes = mapOfStringIntAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("currentClothes", "current_clothes", reader)
          // Example: input with only face and current_clothes gives -1 and 0xfffffffb = -5, so bit
          // 1 stays set and emoji takes its default null.
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    val localConstructor: Constructor<ApplyPartsResponse> = this.constructorRef ?:
        ApplyPartsResponse::class.java.getDeclaredConstructor(Face::class.java, Emoji::class.java,
        Map::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef =
        it }
    // The trailing null fills the marker parameter; the nulls passed for emoji or currentClothes
    // are ignored whenever their mask bit is still set.
    return localConstructor.newInstance(
        face ?: throw Util.missingProperty("face", "face", reader),
        emoji,
        currentClothes,
        mask0,
        null
    ).apply {
      this.errorCode = if (errorCode_set) errorCode else this.errorCode
      this.internalErrorSource = if (internalErrorSource_set) internalErrorSource else
          this.internalErrorSource
      // A missing ok leaves the local null and keeps the inherited value; an explicit null already
      // threw while reading.
      this.isOk = isOk ?: this.isOk
      this.warningMessage = if (warningMessage_set) warningMessage else this.warningMessage
    }
  }

  /**
   * Field order here differs from options, which does not matter to fromJson since it matches by
   * name.
   */
  override fun toJson(writer: JsonWriter, value: ApplyPartsResponse?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("face")
    faceAdapter.toJson(writer, value.face)
    writer.name("emoji")
    nullableEmojiAdapter.toJson(writer, value.emoji)
    writer.name("current_clothes")
    mapOfStringIntAdapter.toJson(writer, value.currentClothes)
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
