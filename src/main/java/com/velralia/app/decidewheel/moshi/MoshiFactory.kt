/*
 * Builds one shared Moshi instance on first access. Its factory supplies the custom question and
 * answer adapters.
 */
package com.velralia.app.decidewheel.moshi

import com.velralia.app.decidewheel.data.Answer
import com.velralia.app.decidewheel.data.AnswerJsonAdapter
import com.velralia.app.decidewheel.data.Question
import com.velralia.app.decidewheel.data.QuestionJsonAdapter
import com.squareup.moshi.Moshi

val DecideWheelMoshi: Moshi by lazy {
    Moshi.Builder()
        .add { type, _, moshi ->
            when (type) {
                // Question
                Question::class.java -> {
                    QuestionJsonAdapter(moshi)
                }
                // Answer
                Answer::class.java -> {
                    AnswerJsonAdapter(moshi)
                }
                else -> null
            }
        }.build()
}
