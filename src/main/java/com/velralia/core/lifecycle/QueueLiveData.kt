/*
 * Queues every posted value so an observer sees each one rather than only the latest after
 * LiveData merges quick posts. postValue adds to a queue shared by all observers, and each
 * delivery drains that whole queue in order, so the first observer to run empties it for the rest.
 */
package com.velralia.core.lifecycle

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentLinkedQueue

/**
 * LiveData that queues every posted value and delivers all pending values to the observer.
 */
class QueueLiveData<T> : LiveData<T>() {

    private val eventQueue: ConcurrentLinkedQueue<T> = ConcurrentLinkedQueue()

    private val wrappers: ConcurrentHashMap<Observer<in T>, Observer<in T>> = ConcurrentHashMap()

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        val wrapper = Observer<T> {
            with (eventQueue.iterator()) {
                while (hasNext()) {
                    observer.onChanged(next())
                    remove()
                }
            }
        }
        wrappers[observer] = wrapper
        super.observe(owner, wrapper)
    }

    override fun removeObserver(observer: Observer<in T>) {
        // An argument with no map entry is used as the wrapper itself and is also removed from the
        // map's values.
        val wrapper: Observer<in T> = wrappers.remove(observer) ?: observer.also { wrappers.values.remove(it) }
        super.removeObserver(wrapper)
    }

    public override fun postValue(value: T) {
        eventQueue.add(value)
        super.postValue(value)
    }

}
