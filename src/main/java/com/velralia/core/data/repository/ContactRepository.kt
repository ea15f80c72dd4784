/*
 * Mirrors the device address book into a Room contact table and gives each contact a score built
 * from remote-config criteria. `refresh` runs on a private single-thread dispatcher and reads the
 * cached ids and versions. It then queries the Contacts provider, plus two Data queries for phone
 * counts and birthdays, and walks contacts in sort-key order, inserting, updating or deleting rows
 * inside one transaction. After the writes it publishes table counts to `mira`. `getContactWithId`
 * reads one stored row on the IO dispatcher.
 */
package com.velralia.core.data.repository

import android.content.ContentResolver
import android.database.Cursor
import android.os.Build
import android.os.SystemClock
import android.provider.ContactsContract
import com.velralia.core.data.room.MirrorDatabase
import com.velralia.core.data.room.entity.ContactRoom
import com.velralia.core.utils.MD5Calculator
import com.velralia.mira.Mira
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.withContext
import timber.log.Timber
import java.io.ByteArrayInputStream
import java.util.Collections
import java.util.Locale
import java.util.concurrent.Executors

class ContactRepository(
    private val db: MirrorDatabase,
    private val contentResolver: ContentResolver,
    private val remoteConfigRepository: RemoteConfigRepository,
    private val mira: Mira
) {

    private val daoContact = db.contactDao
    /**
     * Every refresh runs on this one thread, so overlapping refresh calls on the same instance
     * queue up instead of interleaving their transactions.
     */
    private val coroutineContext = Executors.newSingleThreadExecutor().asCoroutineDispatcher()

    /**
     * Suspends until the whole sync and the `mira` count updates have finished on the private
     * thread.
     */
    suspend fun refresh() {
        withContext(coroutineContext) {

            // Config values are read once, before the transaction, so every contact in this pass
            // is scored against the same criteria and keywords.
            val scoreCriteriaMap = remoteConfigRepository.contactsScoreCriteria
            val costNameKeywords = remoteConfigRepository.contactsNameCostKeywords
            val elapsedRealtime = SystemClock.elapsedRealtime()

            // The inserts, updates and deletes commit or roll back together, and the counts read
            // at the end see the rows just written.
            db.runInTransaction(Runnable {

                // This shadows the outer timestamp, so the log inside the transaction measures
                // only the transaction body.
                val elapsedRealtime = SystemClock.elapsedRealtime()

                // Read cached contacts.
                val cashedContactsIdsWithVersion = daoContact.selectContactIdWithVersionItems()
                // Keyed by id so each contact can be looked up in one step, and so the key set can
                // later be diffed against the ids seen now to find deletions.
                val cachedContacts = cashedContactsIdsWithVersion.associateBy { it.id }

                // Read actual contacts.
                contentResolver.query(
                    ContactsContract.Contacts.CONTENT_URI,
                    PROJECTION_READ_CONTACTS,
                    null,
                    null,
                    SORT_ORDER_READ_CONTACTS
                )?.use {

                    val idIndex = it.getColumnIndex(ContactsContract.Contacts._ID)
                    val displayNameIndex = it.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME)
                    val photoThumbUriIndex =
                        it.getColumnIndex(ContactsContract.Contacts.PHOTO_THUMBNAIL_URI)
                    val photoUriIndex = it.getColumnIndex(ContactsContract.Contacts.PHOTO_URI)
                    val isFavouriteIndex = it.getColumnIndex(ContactsContract.Contacts.STARRED)
                    // The value is null below API 18, where the projection also lacks the
                    // timestamp column; a null here makes the version fall back to a hash of the
                    // row.
                    val versionIndex = if (Build.VERSION.SDK_INT >= 18) {
                        it.getColumnIndex(ContactsContract.Contacts.CONTACT_LAST_UPDATED_TIMESTAMP)
                    } else {
                        null
                    }

                    // Count phone numbers per contact.
                    val contactsMultiplicity = mutableMapOf<String, Int>()
                    // Counts the Data rows with the phone MIME type for each contact, so a contact
                    // with two phone rows maps to 2 and later earns the many-phones bonus.
                    contentResolver.query(
                        ContactsContract.Data.CONTENT_URI,
                        PROJECTION_READ_CONTACT_DATA,
                        SELECTION_READ_CONTACT_PHONE,
                        arrayOf(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE),
                        null
                    )?.use { cursor ->

                        val contactIdIndex = cursor.getColumnIndex(ContactsContract.Data.CONTACT_ID)

                        while (cursor.moveToNext()) {

                            val contactId = cursor.getString(contactIdIndex)
                            val multiplicity = contactsMultiplicity[contactId]
                            if (multiplicity == null) {
                                contactsMultiplicity[contactId] = 1
                            } else {
                                contactsMultiplicity[contactId] = multiplicity + 1
                            }
                        }
                    }

                    // Read contacts with birthday.
                    val contactsWithBirthday = mutableMapOf<String, Boolean>()
                    // Only rows of the Event MIME type whose type is birthday are matched, and any
                    // match marks the contact true.
                    contentResolver.query(
                        ContactsContract.Data.CONTENT_URI,
                        PROJECTION_READ_CONTACT_DATA,
                        SELECTION_READ_CONTACT_BIRTHDAY,
                        arrayOf(
                            ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE,
                            ContactsContract.CommonDataKinds.Event.TYPE_BIRTHDAY.toString()
                        ),
                        null
                    )?.use { cursor ->

                        val contactIdIndex = cursor.getColumnIndex(ContactsContract.Data.CONTACT_ID)

                        while (cursor.moveToNext()) {

                            val contactId = cursor.getString(contactIdIndex)
                            contactsWithBirthday[contactId] = true
                        }
                    }

                    // Process actual contacts.
                    val actualContactsIds = mutableSetOf<String>()

                    // When a cached contact is gone, or a new one is inserted, later positions
                    // shift, so those contacts are rewritten with their new order.
                    var isOrderShifted = run {
                        // This pre-pass reads every current id and then rewinds to position -1, so
                        // the main loop's first `moveToNext` lands on the first row again.
                        val currentIds = mutableSetOf<String>()
                        while (it.moveToNext()) {
                            currentIds.add(it.getString(idIndex))
                        }
                        it.moveToPosition(-1)
                        // The value is true when any cached id is missing, meaning a deletion; for
                        // example, cached {1,2,3} against current {1,3} gives true, so contact 3
                        // is rewritten with its new order.
                        !currentIds.containsAll(cachedContacts.keys)
                    }

                    // Zero-based position of the contact in sort-key order, increased for every
                    // row whether or not it is written.
                    var order = 0
                    while (it.moveToNext()) {

                        // Get contact id.
                        val contactId = it.getString(idIndex)

                        // Get contact name
                        val contactName = it.getString(displayNameIndex)
                        // Splits on single spaces and lowercases, so "Dr John Smith" becomes
                        // ["dr","john","smith"]; a null name gives an empty list, which matches no
                        // keyword.
                        val contactNameNormalized =
                            contactName?.split(" ")?.map { it.lowercase(Locale.getDefault()) } ?: emptyList()

                        // Get contact photo URI
                        val contactPhotoThumb = it.getString(photoThumbUriIndex)
                        val contactPhotoUri = it.getString(photoUriIndex)

                        // Get first portion of contact scoring
                        var score = if (it.getInt(isFavouriteIndex) == 1) {
                            scoreCriteriaMap[CRITERIA_IS_FAVOURITE] ?: 0
                        } else if (contactPhotoUri != null || contactPhotoThumb != null) {
                            scoreCriteriaMap[CRITERIA_HAS_PHOTO] ?: 0
                        } else {
                            0
                        }

                        // Get contact version
                        val version = if (versionIndex != null) {
                            it.getString(versionIndex)
                        } else {
                            calculateContactHash(it, score, order)
                        }

                        // Check if contact has birthday
                        val hasBirthday = contactsWithBirthday[contactId] ?: false
                        if (hasBirthday) {
                            score += scoreCriteriaMap[CRITERIA_HAS_BIRTHDAY] ?: 0
                        }

                        // Check if contact has more than one phone
                        if ((contactsMultiplicity[contactId] ?: 0) > 1) {
                            score += scoreCriteriaMap[CRITERIA_HAS_MANY_PHONES] ?: 0
                        }

                        // Check if contact name contains one of the keywords
                        if (costNameKeywords.any { keywords ->
                                Collections.indexOfSubList(contactNameNormalized, keywords) != -1
                            }) {
                            score += scoreCriteriaMap[CRITERIA_HAS_KEYWORD] ?: 0
                        }

                        // Insert new contact or update changed one
                        actualContactsIds.add(contactId)

                        val cachedContact = cachedContacts[contactId]
                        // A new contact with a photo starts with isPhotoRecent false, and one
                        // without a photo starts with null. The recent-photo bonus is never given
                        // on insert.
                        if (cachedContact == null) {

                            val isPhotoUpdatedRecently = if (contactPhotoThumb != null || contactPhotoUri != null) {
                                false
                            } else {
                                null
                            }

                            daoContact.insertContact(
                                ContactRoom(
                                    id = contactId,
                                    name = contactName,
                                    photoThumbnailUri = contactPhotoThumb,
                                    photoUri = contactPhotoUri,
                                    isPhotoRecent = isPhotoUpdatedRecently,
                                    order = order,
                                    version = version,
                                    score = score
                                )
                            )
                            // An insert pushes every later contact down one position, so all of
                            // them must be rewritten with their new order.
                            isOrderShifted = true
                        } else if (version != cachedContact.version || isOrderShifted) {

                            // Once the cache holds a non-null value, that value is kept, whether
                            // true or false. Otherwise the value is true only when a thumbnail or
                            // full photo has appeared where the cached row had none, and null when
                            // neither has appeared.
                            val isPhotoUpdatedRecently = when {
                                cachedContact.isPhotoRecent != null -> {
                                    cachedContact.isPhotoRecent
                                }
                                cachedContact.photoThumbnailUri == null && contactPhotoThumb != null -> {
                                    true
                                }
                                cachedContact.photoUri == null && contactPhotoUri != null -> {
                                    true
                                }
                                else -> null

                            }

                            // The recent-photo bonus is added only on this update path and only
                            // when the flag is true.
                            if (isPhotoUpdatedRecently == true) {
                                score += scoreCriteriaMap[CRITERIA_IS_PHOTO_UPDATED_RECENTLY] ?: 0
                            }

                            daoContact.updateContact(
                                ContactRoom(
                                    id = contactId,
                                    name = contactName,
                                    photoThumbnailUri = contactPhotoThumb,
                                    photoUri = contactPhotoUri,
                                    isPhotoRecent = isPhotoUpdatedRecently,
                                    order = order,
                                    version = version,
                                    score = score
                                )
                            )
                        }
                        order++
                    }

                    // Delete cached contacts removed from phone.
                    val deletableContactsIds = cachedContacts.keys.minus(actualContactsIds)
                    deletableContactsIds.forEach { contactId ->
                        daoContact.deleteContactWithId(contactId)
                    }
                }
                // The tag applies only to the next Timber log call, so it is set again before each
                // log.
                Timber.tag(ContactRepository::class.java.simpleName)
                Timber.d("refresh inside transaction. time = %d.", SystemClock.elapsedRealtime() - elapsedRealtime)

                // Set mira
                mira.setAllContactsCount(daoContact.selectCountAllContacts())
                mira.setTopContactsCount(daoContact.selectCountTopContacts(
                    remoteConfigRepository.contactsTopScoreLimit,
                    remoteConfigRepository.contactsTopCount
                ))
                mira.setAddressBookContactsWithPhotosCount(
                    daoContact.selectCountAllContactsWithPhotos())
            })
            Timber.tag(ContactRepository::class.java.simpleName)
            Timber.d("refresh outside transaction. time = %d.", SystemClock.elapsedRealtime() - elapsedRealtime)
        }
    }

    // Fallback contact version: MD5 of all column values plus score and order.
    private fun calculateContactHash(cursor: Cursor, score: Int, order: Int): String {
        val sb = StringBuilder()
        (0 until cursor.columnCount).map { index -> cursor.getString(index) }.forEach { value ->
            sb.append(value)
        }
        sb.append(score).append(order)
        return MD5Calculator.checksum(sb.toString().byteInputStream())
    }

    /**
     * Runs on Dispatchers.IO instead of the refresh thread, so the call does not queue behind a
     * refresh on the single-thread dispatcher.
     */
    suspend fun getContactWithId(contactId: String) = withContext(Dispatchers.IO) {

        daoContact.selectContactWithId(contactId)
    }

    companion object {

        /**
         * The column order here sets the input order for the fallback hash. The timestamp column
         * is added only on API 18+, which matches the `versionIndex` check in `refresh`.
         */
        private val PROJECTION_READ_CONTACTS = arrayOf(
            ContactsContract.CommonDataKinds.Phone._ID,
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
            ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI,
            ContactsContract.CommonDataKinds.Phone.PHOTO_URI,
            ContactsContract.CommonDataKinds.Phone.STARRED
        ) + if (Build.VERSION.SDK_INT >= 18) {
            arrayOf(ContactsContract.CommonDataKinds.Phone.CONTACT_LAST_UPDATED_TIMESTAMP)
        } else {
            emptyArray<String>()
        }

        /**
         * Ascending primary sort key sets the order values stored for contacts.
         */
        private const val SORT_ORDER_READ_CONTACTS = ContactsContract.Contacts.SORT_KEY_PRIMARY + " ASC"

        private val PROJECTION_READ_CONTACT_DATA = arrayOf(
            ContactsContract.Data.CONTACT_ID
        )

        /**
         * The `?` placeholder is bound to the MIME type passed as the selection argument.
         */
        private var SELECTION_READ_CONTACT_PHONE =
            "${ContactsContract.CommonDataKinds.Phone.MIMETYPE} = ?"

        private var SELECTION_READ_CONTACT_BIRTHDAY =
            "${ContactsContract.CommonDataKinds.Event.MIMETYPE} = ? AND ${ContactsContract.CommonDataKinds.Event.TYPE} = ?"

        /**
         * These strings are keys into the remote-config score map, and a key with no entry adds 0.
         */
        private const val CRITERIA_HAS_PHOTO = "has_photo"
        private const val CRITERIA_IS_FAVOURITE = "is_favourite"
        private const val CRITERIA_IS_PHOTO_UPDATED_RECENTLY = "is_photo_updated_recently"
        private const val CRITERIA_HAS_SOCIAL_PROFILE = "has_social_profile"
        private const val CRITERIA_HAS_BIRTHDAY = "has_birthday"
        private const val CRITERIA_HAS_MANY_PHONES = "has_many_phones"
        private const val CRITERIA_HAS_KEYWORD = "has_keyword"
    }
}
