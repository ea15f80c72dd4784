/*
 * Exposes the story table as RxJava streams. One stream emits SystemClock.elapsedRealtime each
 * time Room invalidates the "story" table. The other is the DAO's story list with consecutive
 * duplicates removed.
 */
package com.velralia.core.data.repository

import android.os.SystemClock

import androidx.room.InvalidationTracker

import com.velralia.core.data.Story
import com.velralia.core.data.room.MirrorDatabase
import com.velralia.core.data.room.dao.StoryDao

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

class StoryRepository(db: MirrorDatabase) {
    /**
     * The subject is seeded with the construction time, so each new subscriber gets a value at
     * once.
     */
    private val subjectTableUpdated = BehaviorSubject.createDefault(SystemClock.elapsedRealtime())
    val observableStoriesUpdated: Observable<Long> = subjectTableUpdated
    private val observerTableUpdated: InvalidationTracker.Observer =
        object : InvalidationTracker.Observer("story") {
            override fun onInvalidated(tables: Set<String>) {
                subjectTableUpdated.onNext(SystemClock.elapsedRealtime())
            }
        }

    /**
     * The observer property is declared above this block because Kotlin initializes in declaration
     * order. Moving it below would register a null observer.
     */
    init {
        db.invalidationTracker.addObserver(observerTableUpdated)
    }

    private val daoStory: StoryDao = db.getStoryDao()

    /**
     * Each access builds a new Observable from the DAO.
     */
    val storiesObservable: Observable<out List<Story>>
        get() = daoStory.selectStoriesObservable().distinctUntilChanged()
}
