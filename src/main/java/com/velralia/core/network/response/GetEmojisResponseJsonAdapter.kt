/*
 * Reads and writes a GetEmojisResponse JSON object, mapping wire names to properties by their
 * index in options, so that order must match the branches in fromJson. faces is passed through the
 * class constructor, and the four status fields are assigned after construction. Two bit masks
 * record which names were seen. A field missing from the JSON keeps the value the constructor gave
 * it, while a field sent as explicit null is overwritten with null.
 */
package com.velralia.core.network.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class GetEmojisResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<GetEmojisResponse>() {
  /**
   * selectName returns each name's position in this list, and the when branches in fromJson are
   * keyed to those positions.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("faces", "error_code",
      "_internal_error_source", "ok", "_")

  private val listOfFaceAdapter: JsonAdapter<List<GetEmojisResponse.Face>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, GetEmojisResponse.Face::class.java),
      emptySet(), "faces")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "errorCode")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "isOk")

  // Synthetic defaults constructor, looked up lazily and cached.
  @Volatile
  private var constructorRef: Constructor<GetEmojisResponse>? = null

  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("GetEmojisResponse").append(')') }

  override fun fromJson(reader: JsonReader): GetEmojisResponse {
    var faces0: List<GetEmojisResponse.Face>? = null
    var errorCode: String? = null
    var internalErrorSource: String? = null
    var isOk: Boolean? = null
    var warningMessage: String? = null
    // In mask0 a set bit tells the defaults constructor to use its own default value. Starting at
    // -1 sets every bit, and reading faces turns it into -2 so faces comes from the JSON. mask1
    // starts at 7, with bits 0 to 2 standing for errorCode, internalErrorSource and
    // warningMessage.
    var mask0 = -1
    var mask1 = 7
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit JSON null for faces throws here rather than falling back to the
          // constructor default.
          faces0 = listOfFaceAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("faces", "faces", reader)
          // Mask to clear bit 0.
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          // A null value still counts as present, so the bit is cleared and null will replace the
          // constructor's value.
          errorCode = nullableStringAdapter.fromJson(reader)
          // Unset bit 0.
          mask1 = mask1 and 0x1.inv()
        }
        2 -> {
          internalErrorSource = nullableStringAdapter.fromJson(reader)
          // Unset bit 1.
          mask1 = mask1 and 0x2.inv()
        }
        // isOk has no mask bit because a null value throws here, so a null local after the loop
        // can only mean the name was absent.
        3 -> isOk = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isOk", "ok",
            reader)
        4 -> {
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
    val localConstructor: Constructor<GetEmojisResponse> = this.constructorRef
        ?: GetEmojisResponse::class.java.getDeclaredConstructor(List::class.java,
        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it }
    // The trailing null fills the marker parameter. Example: {"error_code": null} leaves mask0 at
    // -1 and mask1 at 6, so faces takes its default and errorCode is set to null.
    val result = localConstructor.newInstance(faces0, mask0, null)
    // Properties absent from the JSON keep the values the constructor gave them.
    result.errorCode = if (mask1 and 0x1 == 0) errorCode else result.errorCode
    result.internalErrorSource = if (mask1 and 0x2 == 0) internalErrorSource
        else result.internalErrorSource
    result.isOk = isOk ?: result.isOk
    result.warningMessage = if (mask1 and 0x4 == 0) warningMessage else result.warningMessage
    return result
  }

  override fun toJson(writer: JsonWriter, value: GetEmojisResponse?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    // All five names are written in a fixed order, whatever order they were read in.
    writer.beginObject()
    writer.name("faces")
    listOfFaceAdapter.toJson(writer, value.faces)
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
