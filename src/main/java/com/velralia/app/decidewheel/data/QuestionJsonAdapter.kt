/*
 * Converts Question to and from a JSON object for Moshi. It reads keys by index against a fixed
 * option table and fills nullable locals, then requires both fields when it builds the result. The
 * answers array is handed whole to a list adapter that Moshi resolves for List<Answer>. That
 * adapter turns each element into an Answer through whatever adapter Moshi supplies for Answer, so
 * errors inside an answer surface from there.
 */
package com.velralia.app.decidewheel.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class QuestionJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Question>() {

    /**
     * fromJson's when branches depend on this order: index 0 is question, index 1 is answers.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("question", "answers")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(),
    				"questionStringId")
    /**
     * The parameterized type lets Moshi build an adapter for List<Answer> rather than a raw List,
     * so each element becomes an Answer.
     */
    private val listOfAnswerAdapter: JsonAdapter<List<Answer>> =
    				moshi.adapter<List<Answer>>(Types.newParameterizedType(List::class.java, Answer::class.java),
    				emptySet(), "answers")

    @Suppress("UNCHECKED_CAST")
    override fun toString(): String {
    			    // The capacity 30 equals the output length: 20 + 1 + 8 ("Question") + 1.
    			    return buildString(30) { append("GeneratedJsonAdapter(").append("Question").append(')') }
    			  }
    
    override fun fromJson(reader: JsonReader): Question {
    		    var questionStringId: String? = null
    		    var answers: List<Answer>? = null
    		    reader.beginObject()
    		    while (reader.hasNext()) {
    		      // A later duplicate key replaces the earlier value. An explicit null for either
    		      // key throws immediately.
    		      when (reader.selectName(options)) {
    		        0 -> {
    		            questionStringId = stringAdapter.fromJson(reader)
    		            if (questionStringId == null) {
    		              throw Util.unexpectedNull("questionStringId", "question",
    		                  reader)
    		            }
    		          }
    		        1 -> {
    		            // An empty JSON array is accepted and yields an empty list; only null or
    		            // absence is rejected.
    		            answers = listOfAnswerAdapter.fromJson(reader)
    		            if (answers == null) {
    		              throw Util.unexpectedNull("answers", "answers", reader)
    		            }
    		          }
    		        -1 -> {
    		          // Unknown name, skip it.
    		          reader.skipName()
    		          reader.skipValue()
    		        }
    		      }
    		    }
    		    reader.endObject()
    		    // For example, {"question":"q1"} with no answers key reaches this point with
    		    // answers null and throws a missing-property error.
    		    return Question(
    		        questionStringId = questionStringId ?: throw Util.missingProperty("questionStringId",
    		            "question", reader),
    		        answers = answers ?: throw Util.missingProperty("answers", "answers", reader)
    		        )
    		  }
    
    override fun toJson(writer: JsonWriter, value: Question?) {
    		    if (value == null) {
    		      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    		    }
    		    writer.beginObject()
    		    writer.name("question")
    		    stringAdapter.toJson(writer, value.questionStringId)
    		    writer.name("answers")
    		    // Each Answer is written by the list adapter's element adapter, so the nested
    		    // objects follow the same fixed key order.
    		    listOfAnswerAdapter.toJson(writer, value.answers)
    		    writer.endObject()
    		  }
}
