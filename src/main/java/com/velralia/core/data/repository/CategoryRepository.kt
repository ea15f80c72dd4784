/*
 * Reads categories for a locale through the DAO. It also publishes a timestamp each time Room
 * invalidates the category table, so callers can reload after changes.
 */
package com.velralia.core.data.repository

import android.os.SystemClock

import androidx.room.InvalidationTracker

import com.velralia.core.data.Category
import com.velralia.core.data.room.MirrorDatabase
import com.velralia.core.data.room.dao.CategoryDao

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

import java.util.Locale

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.reactive.asFlow

class CategoryRepository(db: MirrorDatabase) {

    private val daoCategory: CategoryDao

    /**
     * Seeded with the current monotonic time, so each subscriber gets a value at once, before any
     * table change.
     */
    private val subjectTableUpdated = BehaviorSubject.createDefault(SystemClock.elapsedRealtime())

    val observableCategoriesUpdated: Observable<Long> = subjectTableUpdated

    /**
     * Watches only the category table; each invalidation emits a fresh elapsed-time value.
     */
    private val observerTableUpdated = object : InvalidationTracker.Observer("category") {
        override fun onInvalidated(tables: Set<String>) {
            subjectTableUpdated.onNext(SystemClock.elapsedRealtime())
        }
    }

    init {
        db.invalidationTracker.addObserver(observerTableUpdated)
        daoCategory = db.categoryDao
    }

    /**
     * Looks up the category using the device's default locale.
     */
    fun getCategoryWithId(id: String): Category? = getCategoryWithId(id, Locale.getDefault())

    fun getCategoryWithName(locale: Locale, name: String): Category? {
        return daoCategory.selectCategoryWithName(locale, name)
    }

    /**
     * Tries the requested locale first, then Locale.US, and returns null only when both lookups
     * return null.
     */
    fun getCategoryWithId(id: String, locale: Locale): Category? {
        val category: Category? = daoCategory.selectCategoryWithId(id, locale)

        if (category != null) {
            return category
        }

        return daoCategory.selectCategoryWithId(id, Locale.US)
    }

    fun getCategoriesWithLocaleFlow(locale: Locale): Flow<List<Category>> {
        // Adapts the DAO's reactive Publisher to a coroutine Flow.
        return daoCategory.selectCategoriesFlowable(locale).asFlow()
    }

    fun getCategoriesWithLocaleObservable(locale: Locale): Observable<out List<Category>> {
        // Drops emissions whose list equals the previous one, so subscribers only see changed
        // lists.
        return daoCategory.selectCategoriesObservable(locale).distinctUntilChanged()
    }

    fun getCategories(locale: Locale): List<Category> {
        return daoCategory.selectCategories(locale)
    }

}
