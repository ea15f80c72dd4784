/*
 * Declares the category table's queries, which Room turns into CategoryDao_Impl. They cover a
 * per-locale delete, an insert that keeps existing rows, single-row lookups, and Flowable and
 * Observable reads that emit again whenever the table changes.
 */
package com.velralia.core.data.room.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.velralia.core.data.room.entity.CategoryRoom
import io.reactivex.Flowable
import io.reactivex.Observable
import java.util.Locale

/**
 * The server's sticker categories, kept per locale and read in their order.
 */
@Dao
abstract class CategoryDao {

    /**
     * Only the given locale's rows go; categories of other locales stay.
     */
    @Query("DELETE FROM category WHERE locale = :locale")
    abstract fun delete(locale: Locale)

    // A category already stored for the locale is kept
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    abstract fun insertCategoryAndIgnoreConflict(category: CategoryRoom)

    /**
     * `order` is backquoted because ORDER is an SQL keyword. Rows with equal order come back in no
     * fixed sequence.
     */
    @Query("SELECT * FROM category WHERE locale = :locale ORDER BY `order`")
    abstract fun selectCategories(locale: Locale): List<CategoryRoom>

    /**
     * Returns null when no row has both this id and this locale.
     */
    @Query("SELECT * FROM category WHERE id = :id AND locale = :locale")
    abstract fun selectCategoryWithId(id: String, locale: Locale): CategoryRoom?

    @Query("SELECT * FROM category WHERE locale = :locale AND name = :name")
    abstract fun selectCategoryWithName(locale: Locale, name: String): CategoryRoom?

    @Query("SELECT * FROM category WHERE locale = :locale ORDER BY `order`")
    abstract fun selectCategoriesFlowable(locale: Locale): Flowable<List<CategoryRoom>>

    /**
     * Runs the same query as the Flowable read, but an Observable has no backpressure handling.
     */
    @Query("SELECT * FROM category WHERE locale = :locale ORDER BY `order`")
    abstract fun selectCategoriesObservable(locale: Locale): Observable<List<CategoryRoom>>
}
