/*
 * Declares Room operations on contact_face: a lookup by contact id, an insert that overwrites on
 * conflict, and a delete of every row.
 */
package com.velralia.core.data.room.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.velralia.core.data.room.entity.ContactFaceRoom

/**
 * Which face was made from which contact's photo.
 */
@Dao
abstract class ContactFaceDao {

    /**
     * Returns null when the contact has no row.
     */
    @Query("SELECT * FROM contact_face WHERE contact_id = :contactId")
    abstract fun selectContactFaceWithContactId(contactId: String): ContactFaceRoom?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun replace(contactFace: ContactFaceRoom)

    @Query("DELETE FROM contact_face")
    abstract fun deleteAllFaces()
}
