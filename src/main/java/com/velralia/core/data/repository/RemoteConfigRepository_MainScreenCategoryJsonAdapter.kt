/*
 * Reads and writes MainScreenCategory as a JSON object with one required string field, "id", using
 * Moshi's streaming reader and writer. fromJson matches each name against options, hands the value
 * to stringAdapter, and builds the object only after the whole JSON object has been read.
 */
package com.velralia.core.data.repository

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class RemoteConfigRepository_MainScreenCategoryJsonAdapter(
  moshi: Moshi
) : JsonAdapter<RemoteConfigRepository.MainScreenCategory>() {
  private val options: JsonReader.Options = JsonReader.Options.of("id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  override fun toString(): String = buildString(63) {
      append("GeneratedJsonAdapter(").append("RemoteConfigRepository.MainScreenCategory").append(')') }

  override fun fromJson(reader: JsonReader): RemoteConfigRepository.MainScreenCategory {
    var id: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // Index 0 is "id", the only option. An explicit JSON null throws, and a repeated "id"
        // keeps the last value read.
        0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // An absent "id" throws only here, after endObject. For {"id":"a","x":1}, the result has id
    // "a".
    return RemoteConfigRepository.MainScreenCategory(
        id = id ?: throw Util.missingProperty("id", "id", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: RemoteConfigRepository.MainScreenCategory?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value.id)
    writer.endObject()
  }
}
