/*
 * Converts Answer to and from a JSON object for Moshi. Reading walks the object's keys once and
 * matches each key by index against a fixed option table. The results go into local nullable
 * slots, and the Answer is built only after endObject, so a field that never appeared fails there.
 * Writing always emits both keys in a fixed order through one shared String adapter.
 */
package com.velralia.app.decidewheel.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AnswerJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Answer>() {

    /**
     * The index order is relied on by fromJson: selectName returns 0 for sticker_id, 1 for answer
     * and -1 for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("sticker_id", "answer")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(),
    				"stickerId")

    @Suppress("UNCHECKED_CAST")
    override fun toString(): String {
    			    // The capacity 28 equals the exact output length: 20 for GeneratedJsonAdapter,
    			    // plus 1, 6 and 1 for the bracket, the name and the bracket.
    			    return buildString(28) { append("GeneratedJsonAdapter(").append("Answer").append(')') }
    			  }
    
    override fun fromJson(reader: JsonReader): Answer {
    		    var stickerId: String? = null
    		    var answerStringId: String? = null
    		    reader.beginObject()
    		    while (reader.hasNext()) {
    		      // A repeated key overwrites the earlier value. An explicit JSON null throws at
    		      // once, before the missing-property checks below are reached.
    		      when (reader.selectName(options)) {
    		        0 -> {
    		            stickerId = stringAdapter.fromJson(reader)
    		            if (stickerId == null) {
    		              throw Util.unexpectedNull("stickerId", "sticker_id",
    		                  reader)
    		            }
    		          }
    		        1 -> {
    		            answerStringId = stringAdapter.fromJson(reader)
    		            if (answerStringId == null) {
    		              throw Util.unexpectedNull("answerStringId", "answer",
    		                  reader)
    		            }
    		          }
    		        -1 -> {
    		          // Unknown name, skip it.
    		          reader.skipName()
    		          // Both the name and its value are consumed, so the loop resumes at the next
    		          // key whatever shape the unknown value had.
    		          reader.skipValue()
    		        }
    		      }
    		    }
    		    reader.endObject()
    		    // For example, {"answer":"a1"} leaves stickerId null, so this throws a
    		    // missing-property error that names stickerId and sticker_id.
    		    return Answer(
    		        stickerId = stickerId ?: throw Util.missingProperty("stickerId", "sticker_id", reader),
    		        answerStringId = answerStringId ?: throw Util.missingProperty("answerStringId", "answer",
    		            reader)
    		        )
    		  }
    
    override fun toJson(writer: JsonWriter, value: Answer?) {
    		    // Refusing null here keeps the output well-formed, because both keys below are
    		    // written unconditionally.
    		    if (value == null) {
    		      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    		    }
    		    writer.beginObject()
    		    writer.name("sticker_id")
    		    stringAdapter.toJson(writer, value.stickerId)
    		    writer.name("answer")
    		    stringAdapter.toJson(writer, value.answerStringId)
    		    writer.endObject()
    		  }
}
