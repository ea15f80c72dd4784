/*
 * Exposes the questions for the stored face style and forwards the one the user chooses to the
 * callback's listener.
 */
package com.velralia.app.decidewheel.viewmodels

import androidx.lifecycle.ViewModel
import com.velralia.app.decidewheel.callbacks.DecideWheelQuestionCallback
import com.velralia.app.decidewheel.data.Question
import com.velralia.app.decidewheel.repositories.RemoteConfigRepository
import com.velralia.core.ProfileStorage

class DecideWheelQuestionsViewModel(
    repositoryRemoteConfigRepository: RemoteConfigRepository,
    profileStorage: ProfileStorage,
    private val callback: DecideWheelQuestionCallback
) : ViewModel() {

    /**
     * Fetched once, when the view model is created. A later change to the stored style is not
     * picked up.
     */
    val questions: List<Question> =
        repositoryRemoteConfigRepository.getQuestions(profileStorage.faceStyle)

    fun selectQuestion(question: Question) {
        // Nothing happens if no listener is attached.
        callback.listener?.onQuestionSelected(question)
    }

}
