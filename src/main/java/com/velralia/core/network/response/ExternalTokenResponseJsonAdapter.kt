/*
 * Converts between JSON objects and ExternalTokenResponse with Moshi's streaming reader and
 * writer. fromJson matches each key against a fixed option table and requires external_token. It
 * builds the response from that token alone, then copies over the optional fields that were seen.
 * toJson writes the same five keys back in a fixed order, and the per-field adapters are fetched
 * once from Moshi at construction and shared by both directions.
 */
package com.velralia.core.network.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ExternalTokenResponseJsonAdapter(moshi: Moshi) : JsonAdapter<ExternalTokenResponse>() {

    /**
     * The order of these names fixes the indices selectName returns in fromJson, so reordering
     * them means renumbering the when branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "external_token", "error_code", "_internal_error_source", "ok", "_"
    )

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "externalToken"
    )

    /**
     * Reused for error_code, _internal_error_source and the _ key, not only for the error code.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(),
        "errorCode"
    )

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(
        Boolean::class.java,
        emptySet(),
        "isOk"
    )

    /**
     * The capacity 43 is the exact length of the result: 21 characters of prefix, 21 of type name
     * and one closing parenthesis.
     */
    override fun toString(): String = buildString(43 /* GeneratedJsonAdapter(ExternalTokenResponse) */) {
        append("GeneratedJsonAdapter(").append("ExternalTokenResponse").append(')')
    }

    override fun fromJson(reader: JsonReader): ExternalTokenResponse = reader.run {
        var externalToken: String? = null
        var errorCode: String? = null
        var internalErrorSource: String? = null
        var isOk: Boolean? = null
        var warningMessage: String? = null
        
        // These flags tell an explicit JSON null from an absent key: a key sent as null still
        // overwrites the response's value, while a missing key leaves what the object holds after
        // construction.
        var errorCodeSet = false
        var internalErrorSourceSet = false
        var warningMessageSet = false

        beginObject()
        while (hasNext()) {
            when (selectName(options)) {
                0 -> externalToken = stringAdapter.fromJson(this) ?: throw Util.unexpectedNull(
                    "externalToken",
                    "external_token",
                    this
                )
                1 -> {
                    errorCode = nullableStringAdapter.fromJson(this)
                    errorCodeSet = true
                }
                2 -> {
                    internalErrorSource = nullableStringAdapter.fromJson(this)
                    internalErrorSourceSet = true
                }
                // Null throws instead of being stored, so after the loop a null isOk can only mean
                // the key was absent.
                3 -> isOk = booleanAdapter.fromJson(this) ?: throw Util.unexpectedNull(
                    "isOk",
                    "ok",
                    this
                )
                4 -> {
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

        // Only the token goes through the constructor; if it never appeared, this throws with both
        // the property and JSON names before any other field is applied.
        val response = ExternalTokenResponse(
            externalToken = externalToken ?: throw Util.missingProperty("externalToken",
                "external_token", this)
        )

        response.errorCode = if (errorCodeSet) errorCode else response.errorCode
        response.internalErrorSource = if (internalErrorSourceSet) internalErrorSource else response.internalErrorSource
        response.isOk = isOk ?: response.isOk
        response.warningMessage = if (warningMessageSet) warningMessage else response.warningMessage

        response
    }

    override fun toJson( writer: JsonWriter, value: ExternalTokenResponse?): Unit = writer.run {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        beginObject()
        name("external_token")
        stringAdapter.toJson(this, value.externalToken)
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
