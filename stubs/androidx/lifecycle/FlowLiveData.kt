// Stand-in for Flow.asLiveData of androidx.lifecycle:lifecycle-livedata-ktx (not served by Maven
// Central): a LiveData that collects the flow on the main thread while it has active observers.
package androidx.lifecycle

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

/**
 * A Job in [context] is the parent of each collection, so cancelling it stops the LiveData for good.
 */
fun <T> Flow<T>.asLiveData(context: CoroutineContext): LiveData<T> = FlowLiveData(this, context)

private class FlowLiveData<T>(
    private val flow: Flow<T>,
    private val context: CoroutineContext
) : LiveData<T>() {

    private var collectJob: Job? = null

    override fun onActive() {
        collectJob = CoroutineScope(context + Dispatchers.Main.immediate).launch {
            flow.collect { value = it }
        }
    }

    override fun onInactive() {
        collectJob?.cancel()
        collectJob = null
    }
}
