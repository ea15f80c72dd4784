/*
 * Bridges coroutine code to activity launches performed by a UI component that collects both
 * flows. startActivity posts fire-and-forget events. startActivityForResult takes a fresh request
 * code and parks a deferred under it. It then queues the request and suspends until
 * onActivityResult completes that deferred. The collector must launch with the given requestCode
 * and pass results back through onActivityResult.
 */
package com.velralia.core

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.velralia.core.data.repository.StringRepository
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.Channel.Factory.UNLIMITED
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow

class IntentService(private val repositoryString: StringRepository) {

    data class ActivityResultRequest(val requestCode: Int, val intent: Intent, val options: Bundle?)
    data class ActivityResultResponse(val resultCode: Int, val data: Intent?)

    /**
     * With an unlimited buffer, send never suspends, and receiveAsFlow hands each request to only
     * one collector.
     */
    private val activityResultRequestChannel = Channel<ActivityResultRequest>(UNLIMITED)
    val activityResultRequestFlow: Flow<ActivityResultRequest>
        get() = activityResultRequestChannel.receiveAsFlow()

    /**
     * incrementAndGet returns the incremented value, so the first code is 1338; the atomic counter
     * keeps concurrent callers on distinct codes.
     */
    private val requestCodeGenerator = AtomicInteger(1337)
    private val requestCodeToDeferred = ConcurrentHashMap<Int, CompletableDeferred<ActivityResultResponse>>()

    sealed class Event {
        data class StartActivity(val intent: Intent) : Event()
    }

    private val eventsChannel = Channel<Event>(UNLIMITED)
    val eventsFlow: Flow<Event>
        get() = eventsChannel.receiveAsFlow()

    fun startActivity(intent: Intent) {
        eventsChannel.trySendBlocking(Event.StartActivity(intent))
    }

    @JvmOverloads
    suspend fun startActivityForResult(
        intent: Intent,
        options: Bundle? = null
    ): ActivityResultResponse {
        val requestCode = requestCodeGenerator.incrementAndGet()

        val deferredResult = CompletableDeferred<ActivityResultResponse>()
        // The deferred is registered before sending, so a result that arrives right after launch
        // still finds it.
        requestCodeToDeferred[requestCode] = deferredResult

        activityResultRequestChannel.send(
            ActivityResultRequest(
                requestCode, intent, options
            )
        )

        return deferredResult.await()
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // remove lets each code complete at most once; an unknown or repeated code finds nothing
        // and is ignored.
        requestCodeToDeferred.remove(requestCode)?.complete(ActivityResultResponse(resultCode, data))
    }

    suspend fun startImagePicker(title: String): Uri? {
        val intent = Intent()
        intent.type = "image/*"
        intent.action = Intent.ACTION_GET_CONTENT
        val chooser = Intent.createChooser(intent, title)
        val result = startActivityForResult(chooser)

        // This is null when the result carries no intent or the intent has no URI.
        return result.data?.data
    }
}
