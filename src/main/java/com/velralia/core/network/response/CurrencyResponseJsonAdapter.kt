/*
 * Reads and writes CurrencyResponse as a JSON object with one required "rate" key, using a Float
 * adapter taken from Moshi at construction; other keys are ignored on read.
 */
package com.velralia.core.network.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CurrencyResponseJsonAdapter(
        moshi: Moshi
) : JsonAdapter<CurrencyResponse>() {

    private val options = JsonReader.Options.of("rate")

    private val floatAdapter = moshi.adapter<Float>(Float::class.java, emptySet(),
            "rate")

    override fun fromJson(reader: JsonReader): CurrencyResponse {
        var rate: Float? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null rate throws unexpectedNull here, while an absent key throws
                // missingProperty below, so {"x":1} fails.
                0 -> rate = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "rate", "rate", reader)
                -1 -> {
                    // An unmatched name is still unread after selectName, so it is skipped before
                    // its value.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return CurrencyResponse(rate ?: throw Util.missingProperty("rate", "rate", reader))
    }

    override fun toJson(writer: JsonWriter, value: CurrencyResponse?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("rate")
        floatAdapter.toJson(writer, value.rate)
        writer.endObject()
    }

    /**
     * Fixed label for this adapter, used when it is printed.
     */
    override fun toString(): String {
        return "GeneratedJsonAdapter(CurrencyResponse)"
    }
}
