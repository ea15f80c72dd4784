/*
 * Declares the queries Room implements over the contact table: inserts, updates and deletes by
 * string id, a lookup by id, and counts over all contacts, top scorers and contacts with photos.
 */
package com.velralia.core.data.room.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.velralia.core.data.room.entity.ContactIdWithVersionRoom
import com.velralia.core.data.room.entity.ContactRoom

/**
 * Contacts imported from the address book.
 */
@Dao
abstract class ContactDao {

    // Only ids and versions, to tell which contacts changed since the last import
    @Query("SELECT id, version, photo_thumbnail_uri, photo_uri, is_photo_recent FROM contact")
    abstract fun selectContactIdWithVersionItems(): List<ContactIdWithVersionRoom>

    /**
     * Aborts on a constraint clash, so a stored contact must be changed through updateContact
     * instead.
     */
    @Insert
    abstract fun insertContact(contact: ContactRoom)

    @Update
    abstract fun updateContact(contact: ContactRoom)

    /**
     * Deleting an id that is not stored removes nothing and raises no error.
     */
    @Query("DELETE FROM contact WHERE id = :contactId")
    abstract fun deleteContactWithId(contactId: String)

    /**
     * EXISTS yields 1 or 0, which Room maps to true or false.
     */
    @Query("SELECT EXISTS(SELECT 1 FROM contact WHERE id = :contactId LIMIT 1)")
    abstract fun hasContactWithId(contactId: String): Boolean

    /**
     * Returns null when no row has this id.
     */
    @Query("SELECT * FROM contact WHERE id = :contactId")
    abstract fun selectContactWithId(contactId: String): ContactRoom?

    @Query("SELECT count() FROM contact")
    abstract fun selectCountAllContacts(): Int

    // Contacts scoring at least minScore, counted up to limit
    @Query("SELECT count() FROM (SELECT id FROM contact WHERE score >= :minScore ORDER BY score DESC LIMIT :limit)")
    abstract fun selectCountTopContacts(minScore: Long, limit: Long): Int

    @Query("SELECT count() FROM contact WHERE photo_thumbnail_uri IS NOT NULL OR photo_uri IS NOT NULL")
    abstract fun selectCountAllContactsWithPhotos(): Int
}
