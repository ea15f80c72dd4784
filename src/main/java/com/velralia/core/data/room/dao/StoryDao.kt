package com.velralia.core.data.room.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.velralia.core.data.room.entity.StoryRoom
import io.reactivex.Observable

/**
 * The emojis of the stories row.
 */
@Dao
abstract class StoryDao {

    @Query("DELETE FROM story")
    abstract fun delete()

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insert(story: StoryRoom)

    @Query("SELECT * FROM story ORDER BY rowid")
    abstract fun selectStoriesObservable(): Observable<List<StoryRoom>>
}
