/*
 * Drives a decide-wheel screen. The current question is held in a conflated channel and combined
 * with the user's own face to build at most eight wheel items, and button, selector and tooltip
 * state are exposed as LiveData. Questions enter the channel from init and from the question
 * callback's listener. Either a new face or a new question rebuilds the wheel. spinWheel locks the
 * selector and spin button and onWheelStopped unlocks them, storing the result that
 * shareSelectedSticker later sends as an event. Whether the tooltip overlay shows is kept in
 * shared preferences and reported to the toolbar through the event channel.
 */
package com.velralia.app.decidewheel.viewmodels

import android.content.Context
import android.content.SharedPreferences
import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import com.velralia.app.decidewheel.callbacks.DecideWheelQuestionCallback
import com.velralia.app.decidewheel.data.Answer
import com.velralia.app.decidewheel.data.Question
import com.velralia.app.decidewheel.events.DecideWheelEvent
import com.velralia.app.decidewheel.events.DecideWheelEventProvider
import com.velralia.app.decidewheel.repositories.RemoteConfigRepository
import com.velralia.app.decidewheel.views.DecideWheelView
import com.velralia.core.ApplicationContext
import com.velralia.core.ProfileStorage
import com.velralia.core.data.Face
import com.velralia.core.data.mira
import com.velralia.core.data.repository.FaceRepository
import com.velralia.core.data.repository.StickerRepository
import com.velralia.core.data.repository.StringRepository
import com.velralia.mira.Mira
import com.velralia.strings.R
import java.util.Locale
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.ConflatedBroadcastChannel
import kotlinx.coroutines.channels.sendBlocking
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapLatest

class DecideWheelViewModel(
    private val context: ApplicationContext,
    internal val repositoryString: StringRepository,
    repositoryRemoteConfigRepository: RemoteConfigRepository,
    private val profileStorage: ProfileStorage,
    private val repositorySticker: StickerRepository,
    private val repositoryFace: FaceRepository,
    private val callback: DecideWheelQuestionCallback,
    private val eventProvider: DecideWheelEventProvider,
    private val mira: Mira
) : ViewModel() {

    private val sharedPreferences: SharedPreferences = context.getSharedPreferences(
        SHARED_PREFERENCES_NAME,
        Context.MODE_PRIVATE
    )

    /**
     * Defaults to true when nothing is stored, so the overlay keeps showing until
     * closeTooltipOverlay writes false; apply() saves the change in the background.
     */
    private var shouldDisplayTooltipOverlay: Boolean
        get() = sharedPreferences.getBoolean(SHARED_PREFERENCE_SHOULD_DISPLAY_TOOLTIP_OVERLAY, true)
        set(value) {
            sharedPreferences.edit().putBoolean(SHARED_PREFERENCE_SHOULD_DISPLAY_TOOLTIP_OVERLAY, value).apply()
        }

    companion object {
        const val COLORS_MAX = 8

        private const val SHARED_PREFERENCES_NAME = "decide_wheel"
        private const val SHARED_PREFERENCE_SHOULD_DISPLAY_TOOLTIP_OVERLAY = "should_display_tooltip_overlay"
    }

    /**
     * A supervisor job lets one failing child leave the others running. It is passed to both
     * asLiveData calls, so cancelling it in onCleared also stops their collection.
     */
    private val coroutineContext: CompletableJob = SupervisorJob()
    private val coroutineScope = CoroutineScope(Dispatchers.IO + coroutineContext)

    private val questions = repositoryRemoteConfigRepository.getQuestions(profileStorage.faceStyle)
    /**
     * Keeps only the latest question, so new collectors and valueOrNull see the current selection
     * at once. It stays empty when the question list is empty, and then the caption and wheel
     * items emit nothing.
     */
    private val questionChannel = ConflatedBroadcastChannel<Question>()

    internal val questionFlow = questionChannel.asFlow()

    val questionCaptionLive: LiveData<String?> = questionFlow
        .map { question -> repositoryString.getString(question.questionStringId) }
        .asLiveData(coroutineContext)

    /**
     * flatMapLatest restarts the inner flow whenever the face changes, and mapLatest drops a
     * rebuild still running when a newer question arrives. The wheel therefore always shows the
     * latest face paired with the latest question.
     */
    val decideWheelItemsLive: LiveData<List<DecideWheelView.Item>> = repositoryFace.getFaceMyselfFlow()
        .flatMapLatest { face -> questionFlow.mapLatest { question -> questionToDecideWheelViewItems(face, question) } }
        .asLiveData(coroutineContext)

    private val buttonSpinWheelCaptionMutableLive = MutableLiveData(repositoryString.getString(R.string.decide_wheel_roll))
    val buttonSpinWheelCaptionLive: LiveData<String> = buttonSpinWheelCaptionMutableLive

    private val buttonSpinWheelIsEnabledMutableLive = MutableLiveData(true)
    val buttonSpinWheelIsEnabledLive: LiveData<Boolean> = buttonSpinWheelIsEnabledMutableLive

    private val buttonShareVisibilityMutableLive = MutableLiveData(View.GONE)
    val buttonShareVisibilityLive: LiveData<Int> = buttonShareVisibilityMutableLive

    private val tooltipOverlayVisibilityMutableLive = MutableLiveData(View.GONE)
    val tooltipOverlayVisibilityLive: LiveData<Int> = tooltipOverlayVisibilityMutableLive

    private val questionSelectorAlphaMutableLive = MutableLiveData(1.0f)
    val questionSelectorAlphaLive: LiveData<Float> = questionSelectorAlphaMutableLive

    private val questionSelectorClickableMutableLive = MutableLiveData(true)
    val questionSelectorClickableLive: LiveData<Boolean> = questionSelectorClickableMutableLive

    var selectedWheelItem: DecideWheelView.Item? = null

    init {
        // With no questions nothing is sent, so valueOrNull stays null and the spin and share
        // logging are skipped.
        if (questions.isNotEmpty()) {
            questionChannel.sendBlocking(questions.first())
        }

        this.callback.listener = object : DecideWheelQuestionCallback.Listener {
            override fun onQuestionSelected(question: Question) {
                questionChannel.sendBlocking(question)
                // The shown result belongs to the previous question, so the share button is
                // hidden. INVISIBLE still keeps the button's layout space.
                buttonShareVisibilityMutableLive.value = View.INVISIBLE
            }
        }

        // Only shown while the stored flag is true; the toolbar is told first so both overlays
        // appear together.
        if (shouldDisplayTooltipOverlay) {
            eventProvider.channel.sendBlocking(DecideWheelEvent.ToolbarOverlayVisibility(true))
            tooltipOverlayVisibilityMutableLive.value = View.VISIBLE
        }
    }

    /**
     * Maps every answer, then keeps the first COLORS_MAX. For example, 10 answers give 8 items and
     * 3 answers give 3.
     */
    internal fun questionToDecideWheelViewItems(face: Face, question: Question) =
        question.answers
            .map { answer -> answerToDecideWheelViewItem(face, answer) }
            .take(COLORS_MAX)

    private fun answerToDecideWheelViewItem(face: Face, answer: Answer) = DecideWheelView.Item(
        repositoryString.getString(answer.answerStringId),
        repositorySticker.createStickerWithId(Locale.getDefault(), face, answer.stickerId)
    )

    /**
     * Logs only when a question has been sent. The selector is made unclickable and dimmed to 0.3
     * alpha, and the spin button is disabled with its caption changed to roll-again until
     * onWheelStopped runs.
     */
    fun spinWheel() {
        questionChannel.valueOrNull?.let { question ->
            mira.logEventDecideWheelSpinStarted(question.questionStringId, profileStorage.faceStyle.mira)
        }
        questionSelectorClickableMutableLive.value = false
        questionSelectorAlphaMutableLive.value = 0.3f
        buttonSpinWheelIsEnabledMutableLive.value = false
        buttonSpinWheelCaptionMutableLive.value = repositoryString.getString(R.string.decide_wheel_roll_again)
        buttonShareVisibilityMutableLive.value = View.GONE
    }

    /**
     * Undoes the locks set in spinWheel, reveals the share button and keeps the landed item for
     * shareSelectedSticker.
     */
    fun onWheelStopped(item: DecideWheelView.Item) {
        questionSelectorClickableMutableLive.value = true
        questionSelectorAlphaMutableLive.value = 1.0f
        buttonSpinWheelIsEnabledMutableLive.value = true
        buttonShareVisibilityMutableLive.value = View.VISIBLE
        selectedWheelItem = item
    }

    /**
     * Does nothing until a wheel has stopped at least once, because selectedWheelItem starts as
     * null.
     */
    fun shareSelectedSticker() {
        selectedWheelItem?.apply {
            eventProvider.channel.sendBlocking(DecideWheelEvent.ShareSticker(sticker))

            questionChannel.valueOrNull?.let { question ->
                mira.logEventDecideWheelSharePressed(
                    sticker.emoji.id,
                    question.questionStringId,
                    profileStorage.faceStyle.mira
                )
            }
        }
    }

    /**
     * Persisting false means later init and onStart calls keep the overlay hidden.
     */
    fun closeTooltipOverlay() {
        tooltipOverlayVisibilityMutableLive.value = View.GONE
        shouldDisplayTooltipOverlay = false

        eventProvider.channel.sendBlocking(DecideWheelEvent.ToolbarOverlayVisibility(false))
    }

    /**
     * Sends the stored flag again so the toolbar overlay matches it each time the screen starts.
     */
    fun onStart() {
        eventProvider.channel.sendBlocking(DecideWheelEvent.ToolbarOverlayVisibility(shouldDisplayTooltipOverlay))
    }

    /**
     * Always sends false, so the toolbar overlay does not stay up while the screen is stopped.
     */
    fun onStop() {
        eventProvider.channel.sendBlocking(DecideWheelEvent.ToolbarOverlayVisibility(false))
    }

    override fun onCleared() {
        super.onCleared()

        // Cancelling the job stops both LiveData flow collections.
        coroutineContext.cancel()
    }
}
