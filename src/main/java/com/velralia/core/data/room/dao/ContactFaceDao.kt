package com.velralia.core.data.room.dao

import androidx.room.Dao
import com.velralia.core.data.room.entity.ContactFaceRoom

/**
 * Which face was made from which contact's photo.
 */
@Dao
abstract class ContactFaceDao {

    abstract fun selectContactFaceWithContactId(contactId: String): ContactFaceRoom?

    abstract fun replace(contactFace: ContactFaceRoom)

    abstract fun deleteAllFaces()
}
