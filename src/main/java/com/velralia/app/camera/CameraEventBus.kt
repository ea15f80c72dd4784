/*
 * Broadcasts camera-screen events to anyone collecting eventsFlow. Each public method launches a
 * coroutine on a background scope that emits one Event into a shared flow. The flow has no replay
 * and no buffer. An emit therefore waits until every current collector has taken the event, and an
 * event sent while nobody collects is lost.
 */
package com.velralia.app.camera

import android.graphics.Bitmap
import com.velralia.core.network.GenerateSource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

class CameraEventBus {
    /**
     * SupervisorJob keeps one failed emit from cancelling the scope, so later emits still run.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    private val eventsChannel = MutableSharedFlow<Event>()
    val eventsFlow: Flow<Event> = eventsChannel

    fun navigateToSignIn(): Job = coroutineScope.launch {
        eventsChannel.emit(Event.NavigateToSignIn)
    }

    fun cancelTakingPhoto(): Job = coroutineScope.launch {
        eventsChannel.emit(Event.CancelTakingPhoto)
    }

    fun retryTakingPhoto(): Job = coroutineScope.launch {
        eventsChannel.emit(Event.RetryTakingPhoto)
    }

    fun bitmapReceived(bitmap: Bitmap, source: GenerateSource): Job = coroutineScope.launch {
        eventsChannel.emit(Event.BitmapReceived(bitmap, source))
    }

    sealed class Event {
        data class BitmapReceived(val bitmap: Bitmap, val source: GenerateSource) : Event()
        object NavigateToSignIn : Event()
        object RetryTakingPhoto : Event()
        object SkipTakingPhoto : Event()
        object CancelTakingPhoto : Event()
    }
}
