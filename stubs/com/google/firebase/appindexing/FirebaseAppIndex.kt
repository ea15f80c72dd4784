// Stand-in for Firebase App Indexing (com.google.firebase:firebase-appindexing, not served by
// Maven Central). There is no on-device index to publish to: it records what the app indexes,
// keyed by url, so that a later update of the same url replaces the earlier entry.
package com.google.firebase.appindexing

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class FirebaseAppIndex private constructor() {

    private val indexed = LinkedHashMap<String?, Indexable>()

    /** The items indexed so far, in the order they were first indexed. */
    val indexables: List<Indexable>
        @Synchronized get() = indexed.values.toList()

    @Synchronized
    fun update(vararg indexables: Indexable): Task<Void> {
        indexables.forEach { indexed[it.url] = it }
        return Tasks.forResult(null)
    }

    @Synchronized
    fun removeAll(): Task<Void> {
        indexed.clear()
        return Tasks.forResult(null)
    }

    companion object {
        private val instance = FirebaseAppIndex()

        @JvmStatic
        fun getInstance(): FirebaseAppIndex = instance
    }
}
