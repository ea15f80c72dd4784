/*
 * Reads and writes RemoteStickerPack as a JSON object with the keys suggestion, emotion and
 * is_free. fromJson collects each field into a local variable and records which defaulted
 * parameters were supplied in an int mask. It then calls the class's defaults-aware constructor,
 * found once by reflection and cached. toJson always writes all three keys, in a fixed order.
 */
package com.velralia.core.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RemoteStickerPackJsonAdapter(moshi: Moshi) : JsonAdapter<RemoteStickerPack>() {

  /**
   * Index order here fixes the when branches in fromJson: 0 is suggestion, 1 is emotion and 2 is
   * is_free.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("suggestion",
      "emotion", "is_free")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "suggestion")

  private val booleanAdapter: JsonAdapter<Boolean> =
      moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "isFree")

  @Volatile
  private var constructorRef: Constructor<RemoteStickerPack>? = null

  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("RemoteStickerPack").append(')') }

  override fun fromJson(reader: JsonReader): RemoteStickerPack {
    var suggestion: String? = null
    var emotion: String? = null
    var isFree: Boolean = false
    // Bit set for each parameter that keeps its default value.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // A repeated key simply overwrites the earlier value, so the last occurrence wins.
      when (reader.selectName(options)) {
        // An explicit JSON null throws unexpectedNull instead of counting as missing.
        0 -> suggestion = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("suggestion", "suggestion", reader)
        1 -> emotion = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("emotion",
            "emotion", reader)
        2 -> {
          isFree = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isFree",
              "is_free", reader)
          // Clears bit 2 (isFree is the third parameter), so -1 becomes -5 and the constructor
          // uses the parsed value; if is_free is absent, the mask stays -1 and the default false
          // applies.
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
    // This constructor takes the usual arguments plus the mask and a marker, which is passed as
    // null.
    val localConstructor: Constructor<RemoteStickerPack> = this.constructorRef
        ?: RemoteStickerPack::class.java.getDeclaredConstructor(String::class.java,
            String::class.java, Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // If suggestion or emotion never appeared, missingProperty is thrown here, after the whole
    // object has been read.
    return localConstructor.newInstance(
        suggestion ?: throw Util.missingProperty("suggestion", "suggestion", reader),
        emotion ?: throw Util.missingProperty("emotion", "emotion", reader),
        isFree,
        mask0,
        null
    )
  }

  /**
   * Default values are not omitted; is_free is written even when it is false.
   */
  override fun toJson(writer: JsonWriter, value: RemoteStickerPack?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("suggestion")
    stringAdapter.toJson(writer, value.suggestion)
    writer.name("emotion")
    stringAdapter.toJson(writer, value.emotion)
    writer.name("is_free")
    booleanAdapter.toJson(writer, value.isFree)
    writer.endObject()
  }
}
