package com.velralia.core.data.room.dao

import androidx.room.Dao
import com.velralia.core.data.room.entity.ContactWithFaceRoom
import io.reactivex.Observable

/**
 * Contacts joined with their faces (contact LEFT JOIN contact_face/face); each query re-emits on
 * every change of the three tables.
 */
@Dao
abstract class ContactWithFaceDao {

    abstract fun selectAllContactsWithFaceObservable(): Observable<List<ContactWithFaceRoom>>

    // Contacts scoring at least minScore, best first, at most limit of them
    abstract fun selectTopContactsWithFaceObservable(minScore: Long, limit: Long): Observable<List<ContactWithFaceRoom>>
}
