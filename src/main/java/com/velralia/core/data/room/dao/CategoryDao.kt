package com.velralia.core.data.room.dao

import androidx.room.Dao
import com.velralia.core.data.room.entity.CategoryRoom
import io.reactivex.Flowable
import io.reactivex.Observable
import java.util.Locale

/**
 * The server's sticker categories, kept per locale and read in their order.
 */
@Dao
abstract class CategoryDao {

    abstract fun delete(locale: Locale)

    // A category already stored for the locale is kept
    abstract fun insertCategoryAndIgnoreConflict(category: CategoryRoom)

    abstract fun selectCategories(locale: Locale): List<CategoryRoom>

    abstract fun selectCategoryWithId(id: String, locale: Locale): CategoryRoom?

    abstract fun selectCategoryWithName(locale: Locale, name: String): CategoryRoom?

    abstract fun selectCategoriesFlowable(locale: Locale): Flowable<List<CategoryRoom>>

    abstract fun selectCategoriesObservable(locale: Locale): Observable<List<CategoryRoom>>
}
