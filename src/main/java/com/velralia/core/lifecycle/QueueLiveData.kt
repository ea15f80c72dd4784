package com.velralia.core.lifecycle

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import java.util.concurrent.ConcurrentLinkedQueue

/**
 * LiveData that queues every posted value and delivers all pending values to the observer.
 */
class QueueLiveData<T> : LiveData<T>() {

    private val eventQueue: ConcurrentLinkedQueue<T> = ConcurrentLinkedQueue()

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        // The delivered value is ignored and the queue drained, so values merged by postValue
        // still all arrive, in order.
        super.observe(owner, Observer {
            with (eventQueue.iterator()) {
                while (hasNext()) {
                    observer.onChanged(next())
                    remove()
                }
            }
        })
    }

    public override fun postValue(value: T) {
        // Queued before posting so that the drain sees it.
        eventQueue.add(value)
        super.postValue(value)
    }

}
