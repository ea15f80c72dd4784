package com.velralia.core.data.room.dao

import androidx.room.Dao
import com.velralia.core.data.room.entity.StoryRoom
import io.reactivex.Observable

/**
 * The emojis of the stories row.
 */
@Dao
abstract class StoryDao {

    abstract fun delete()

    abstract fun insert(story: StoryRoom)

    abstract fun selectStoriesObservable(): Observable<List<StoryRoom>>
}
