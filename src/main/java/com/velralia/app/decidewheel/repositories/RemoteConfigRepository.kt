/*
 * Parses a Remote Config JSON value that maps style keys to question lists, and returns the list
 * for the given face style.
 */
package com.velralia.app.decidewheel.repositories

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.velralia.app.decidewheel.data.Question
import com.velralia.app.decidewheel.moshi.DecideWheelMoshi
import com.velralia.core.data.FaceStyle
import com.squareup.moshi.Types

class RemoteConfigRepository(
    private val firebaseRemoteConfig: FirebaseRemoteConfig
) {

    private val moshi = DecideWheelMoshi

    fun getQuestions(style: FaceStyle): List<Question> =
        moshi
            .adapter<Map<String, List<Question>>>(
                Types.newParameterizedType(
                    Map::class.java,
                    String::class.java,
                    Types.newParameterizedType(List::class.java, Question::class.java)
                )
            )
            .runCatching {
                // runCatching turns a null parse, a missing style key or a malformed value into an
                // empty list. For example, a style that is absent from the map yields listOf().
                fromJson(firebaseRemoteConfig.getString(KEY_DECIDE_WHEEL_QUESTIONS))!![style.value]!!
            }.getOrDefault(listOf())

    companion object {
        private const val KEY_DECIDE_WHEEL_QUESTIONS = "decide_wheel_questions"
    }

}
