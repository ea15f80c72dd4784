/*
 * Converts between JSON objects and GenerateResponse with Moshi's streaming API. fromJson records
 * in a bitmask which constructor-backed keys appeared and passes the values and mask to
 * GenerateResponse's default-argument constructor, found once by reflection. It then copies over
 * the optional fields that sit outside the data class constructor. toJson writes all six keys in a
 * fixed order.
 */
package com.velralia.core.network.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class GenerateResponseJsonAdapter(moshi: Moshi) : JsonAdapter<GenerateResponse>() {

    /**
     * Indices 0 to 5 returned by selectName follow this order, and the when in fromJson depends on
     * it.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "faces", "editable", "error_code", "_internal_error_source", "ok", "_"
    )

    /**
     * Reads the faces object as a map keyed by its JSON member names, with each value parsed as a
     * FaceInternal.
     */
    private val mapOfStringFaceInternalAdapter: JsonAdapter<Map<String, GenerateResponse.FaceInternal>> =
        moshi.adapter(
            Types.newParameterizedType(
                Map::class.java,
                String::class.java,
                GenerateResponse.FaceInternal::class.java
            ),
        emptySet(),
        "facesInternal"
    )

    /**
     * Shared by editable and ok.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(
        Boolean::class.java,
        emptySet(),
        "editable"
    )

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(),
        "errorCode"
    )

    /**
     * Set on the first fromJson call and reused afterwards; volatile so a constructor stored by
     * one thread is visible to others.
     */
    @Volatile
    private var constructorRef: Constructor<GenerateResponse>? = null

    override fun toString(): String = buildString(38 /* GeneratedJsonAdapter(GenerateResponse) */) {
        append("GeneratedJsonAdapter(").append("GenerateResponse").append(')')
    }

    override fun fromJson(reader: JsonReader): GenerateResponse = reader.run {
        var facesInternal: Map<String, GenerateResponse.FaceInternal>? = null
        var editable: Boolean? = null
        var errorCode: String? = null
        var internalErrorSource: String? = null
        var isOk: Boolean? = null
        var warningMessage: String? = null

        var errorCodeSet = false
        var internalErrorSourceSet = false
        var warningMessageSet = false

        // All bits start set, meaning every constructor parameter takes its default; bit 0 stands
        // for faces and bit 1 for editable, each cleared once its key is read. Example: a body
        // with only faces gives -1 and 0xfffffffe = -2, so bit 1 stays set and editable falls back
        // to false.
        var mask0 = -1

        beginObject()
        while (hasNext()) {
            when (selectName(options)) {
                0 -> {
                    facesInternal = mapOfStringFaceInternalAdapter.fromJson(this) ?: throw Util.unexpectedNull(
                        "facesInternal",
                        "faces",
                        this
                    )
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    editable = booleanAdapter.fromJson(this) ?: throw Util.unexpectedNull(
                        "editable",
                        "editable",
                        this
                    )
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    errorCode = nullableStringAdapter.fromJson(this)
                    errorCodeSet = true
                }
                3 -> {
                    internalErrorSource = nullableStringAdapter.fromJson(this)
                    internalErrorSourceSet = true
                }
                4 -> isOk = booleanAdapter.fromJson(this) ?: throw Util.unexpectedNull(
                    "isOk",
                    "ok",
                    this
                )
                5 -> {
                    warningMessage = nullableStringAdapter.fromJson(this)
                    warningMessageSet = true
                }
                -1 -> {
                    skipName()
                    skipValue()
                }
            }
        }
        endObject()
        // The signature is the two constructor parameters followed by an int mask and the marker
        // type, the shape Kotlin gives the synthetic constructor that applies default arguments.
        val localConstructor: Constructor<GenerateResponse> = constructorRef
            ?: GenerateResponse::class.java.getDeclaredConstructor(
                Map::class.java, Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { constructorRef = it }

        // Arguments whose mask bit is still set are replaced by their defaults, so a null
        // facesInternal becomes emptyMap; the trailing null fills the marker slot.
        val response = localConstructor.newInstance(
            facesInternal,
            editable ?: false,
            mask0,
            null,
        )

        // As in the token response: an explicit null overwrites, an absent key keeps what the
        // constructor left, and isOk, which is never read as null, changes only when present.
        response.errorCode = if (errorCodeSet) errorCode else response.errorCode
        response.internalErrorSource = if (internalErrorSourceSet) internalErrorSource else response.internalErrorSource
        response.isOk = isOk ?: response.isOk
        response.warningMessage = if (warningMessageSet) warningMessage else response.warningMessage

        response
    }

    override fun toJson(writer: JsonWriter, value: GenerateResponse?): Unit = writer.run {
        // Null is refused outright; callers holding a possibly null value need the nullSafe
        // wrapper named in the message.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        beginObject()
        name("faces")
        mapOfStringFaceInternalAdapter.toJson(this, value.facesInternal)
        name("editable")
        booleanAdapter.toJson(this, value.editable)
        name("error_code")
        nullableStringAdapter.toJson(this, value.errorCode)
        name("_internal_error_source")
        nullableStringAdapter.toJson(this, value.internalErrorSource)
        name("ok")
        booleanAdapter.toJson(this, value.isOk)
        name("_")
        nullableStringAdapter.toJson(this, value.warningMessage)
        endObject()
    }
}
