/*
 * Reads and writes one Emoji, the element type behind the emojis list. All four keys are required
 * and must not be null, and unknown keys are skipped. The parsed text color is neither read nor
 * written; the constructor recomputes it.
 */
package com.velralia.core.network.response

import com.velralia.core.network.response.CustomEmojisResponse.Emoji
import com.velralia.core.network.response.CustomEmojisResponse.Emoji.TextBBox
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CustomEmojisResponse_EmojiJsonAdapter(moshi: Moshi) : JsonAdapter<Emoji>() {

  /**
   * fromJson branches follow this order: default_emotion is 0, default_text_color 1, id 2 and
   * text_bbox 3.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("default_emotion",
      "default_text_color", "id", "text_bbox")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "defaultEmotion")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

  private val textBBoxAdapter: JsonAdapter<TextBBox> = moshi.adapter(TextBBox::class.java,
      emptySet(), "textBBox")

  override fun toString(): String = "GeneratedJsonAdapter(" + "CustomEmojisResponse.Emoji" + ")"

  override fun fromJson(reader: JsonReader): Emoji {
    var defaultEmotion: String? = null
    var defaultTextColorString: String? = null
    var id: Int? = null
    var textBBox: TextBBox? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> defaultEmotion = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("defaultEmotion", "default_emotion", reader)
        // The color text is stored as is here; it is parsed only when Emoji is constructed below.
        1 -> defaultTextColorString = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("defaultTextColorString", "default_text_color", reader)
        2 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        3 -> textBBox = textBBoxAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("textBBox", "text_bbox", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Constructing Emoji runs Color.parseColor. A malformed color such as "#12" therefore fails in
    // the color parser, not with a Moshi missing-property error.
    return Emoji(
        defaultEmotion = defaultEmotion ?: throw Util.missingProperty("defaultEmotion",
            "default_emotion", reader),
        defaultTextColorString = defaultTextColorString ?: throw
            Util.missingProperty("defaultTextColorString", "default_text_color", reader),
        id = id ?: throw Util.missingProperty("id", "id", reader),
        textBBox = textBBox ?: throw Util.missingProperty("textBBox", "text_bbox", reader)
    )
  }

  /**
   * Writes defaultTextColorString rather than the parsed int, so a round trip keeps the original
   * color text.
   */
  override fun toJson(writer: JsonWriter, value: Emoji?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("default_emotion")
    stringAdapter.toJson(writer, value.defaultEmotion)
    writer.name("default_text_color")
    stringAdapter.toJson(writer, value.defaultTextColorString)
    writer.name("id")
    intAdapter.toJson(writer, value.id)
    writer.name("text_bbox")
    textBBoxAdapter.toJson(writer, value.textBBox)
    writer.endObject()
  }
}
