/*
 * Converts a SessionResponse to and from a JSON object with Moshi. Reading matches each key by its
 * index in a fixed name list and holds the values in locals. It then builds the object from the
 * two required strings and assigns the optional properties afterwards. Writing emits all six keys
 * in that same list order. Both directions share the three delegate adapters.
 */
package com.velralia.core.network.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SessionResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SessionResponse>() {

    /**
     * selectName returns the position in this list, so the order here fixes which branch in
     * fromJson handles each key; "_" feeds warningMessage.
     */
    private val options = JsonReader.Options.of(
        "session",
        "session_id",
        "error_code",
        "_internal_error_source",
        "ok",
        "_")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "session")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "errorCode")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "isOk")

    override fun toString(): String = "GeneratedJsonAdapter(SessionResponse)"

    override fun fromJson(reader: JsonReader): SessionResponse {
        var session: String? = null
        var sessionId: String? = null
        var errorCode: String? = null
        var internalErrorSource: String? = null
        var ok: Boolean? = null
        var warningMessage: String? = null

        // These flags tell an explicit JSON null apart from an absent key: a present null still
        // overwrites the property, while an absent key leaves the constructor's value alone.
        var errorCodeIsSet = false
        var internalErrorSourceIsSet = false
        var warningMessageIsSet = false

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Required strings reject an explicit null here, while a missing key is only
                // caught when the object is built.
                0 -> session = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("session", "session", reader)
                1 -> sessionId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sessionId", "session_id", reader)
                2 -> { errorCode = nullableStringAdapter.fromJson(reader); errorCodeIsSet = true }
                3 -> { internalErrorSource = nullableStringAdapter.fromJson(reader); internalErrorSourceIsSet = true }
                // An explicit null for ok throws, whereas an absent ok leaves isOk as constructed.
                4 -> ok = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isOk", "ok", reader)
                5 -> { warningMessage = nullableStringAdapter.fromJson(reader); warningMessageIsSet = true }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // For example, {"session":"a"} with no session_id fails here with a missing-property error
        // naming sessionId and session_id.
        val result = SessionResponse(
            session = session ?: throw Util.missingProperty("session", "session", reader),
            sessionId = sessionId ?: throw Util.missingProperty("sessionId", "session_id", reader)
        )

        if (errorCodeIsSet) result.errorCode = errorCode
        if (internalErrorSourceIsSet) result.internalErrorSource = internalErrorSource
        if (ok != null) result.isOk = ok
        if (warningMessageIsSet) result.warningMessage = warningMessage

        return result
    }

    override fun toJson(writer: JsonWriter, value: SessionResponse?) {
        // Null input is refused outright; nullSafe() is the route for nullable values.
        if (value == null) throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("session")
        stringAdapter.toJson(writer, value.session)
        writer.name("session_id")
        stringAdapter.toJson(writer, value.sessionId)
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
