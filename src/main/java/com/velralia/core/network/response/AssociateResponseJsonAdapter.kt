/*
 * Converts AssociateResponse to and from JSON. fromJson reads each name and clears a mask bit for
 * each of the three constructor properties it sees. It then calls the default-argument
 * constructor, so unseen properties take their defaults. Inherited status fields are assigned
 * afterwards, each only if its name appeared.
 */
package com.velralia.core.network.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AssociateResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<AssociateResponse>() {
  /**
   * Indexes here drive the when in fromJson: 0 to 2 are constructor properties, 3 to 6 inherited
   * status fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("face_id", "profile_id", "name",
      "error_code", "_internal_error_source", "ok", "_")

  /**
   * One string adapter serves all six nullable strings, the inherited ones included.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "faceId")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "isOk")

  @Volatile
  private var constructorRef: Constructor<AssociateResponse>? = null

  override fun toString(): String = "GeneratedJsonAdapter(AssociateResponse)"

  override fun fromJson(reader: JsonReader): AssociateResponse {
    var faceId: String? = null
    var profileId: String? = null
    var name: String? = null
    var errorCode: String? = null
    var internalErrorSource: String? = null
    var isOk: Boolean? = null
    var warningMessage: String? = null
    // Bits 0, 1 and 2 stand for faceId, profileId and name; a bit left set makes the constructor
    // use that property's default.
    var mask0 = -1
    var errorCode_set = false
    var internalErrorSource_set = false
    var warningMessage_set = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          faceId = nullableStringAdapter.fromJson(reader)
          // Example: input with only face_id and ok gives -1 and 0xfffffffe = -2, leaving bits 1
          // and 2 set, so profileId and name take their null defaults.
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          profileId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          name = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          errorCode = nullableStringAdapter.fromJson(reader)
          errorCode_set = true
        }
        4 -> {
          internalErrorSource = nullableStringAdapter.fromJson(reader)
          internalErrorSource_set = true
        }
        // Unlike the strings, ok rejects an explicit null and throws.
        5 -> isOk = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isOk", "ok",
            reader)
        6 -> {
          warningMessage = nullableStringAdapter.fromJson(reader)
          warningMessage_set = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Looked up by reflection once and cached; the Int is the mask and the last parameter is the
    // marker type.
    val localConstructor: Constructor<AssociateResponse> = this.constructorRef ?:
        AssociateResponse::class.java.getDeclaredConstructor(String::class.java, String::class.java,
        String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it }
    return localConstructor.newInstance(
        faceId,
        profileId,
        name,
        mask0,
        null
    ).apply {
      // The _set check leaves the inherited value untouched when the name is absent, yet lets an
      // explicit null overwrite it.
      this.errorCode = if (errorCode_set) errorCode else this.errorCode
      this.internalErrorSource = if (internalErrorSource_set) internalErrorSource else
          this.internalErrorSource
      this.isOk = isOk ?: this.isOk
      this.warningMessage = if (warningMessage_set) warningMessage else this.warningMessage
    }
  }

  /**
   * Writes the three own properties before the inherited ones; fromJson accepts any order since it
   * matches by name.
   */
  override fun toJson(writer: JsonWriter, value: AssociateResponse?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("face_id")
    nullableStringAdapter.toJson(writer, value.faceId)
    writer.name("profile_id")
    nullableStringAdapter.toJson(writer, value.profileId)
    writer.name("name")
    nullableStringAdapter.toJson(writer, value.name)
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
