package com.velralia.core.data.room.dao

import androidx.room.Dao
import com.velralia.core.data.room.entity.ContactIdWithVersionRoom
import com.velralia.core.data.room.entity.ContactRoom

/**
 * Contacts imported from the address book.
 */
@Dao
abstract class ContactDao {

    // Only ids and versions, to tell which contacts changed since the last import
    abstract fun selectContactIdWithVersionItems(): List<ContactIdWithVersionRoom>

    abstract fun insertContact(contact: ContactRoom)

    abstract fun updateContact(contact: ContactRoom)

    abstract fun deleteContactWithId(contactId: String)

    abstract fun hasContactWithId(contactId: String): Boolean

    abstract fun selectContactWithId(contactId: String): ContactRoom?

    abstract fun selectCountAllContacts(): Int

    // Contacts scoring at least minScore, counted up to limit
    abstract fun selectCountTopContacts(minScore: Long, limit: Long): Int

    abstract fun selectCountAllContactsWithPhotos(): Int
}
