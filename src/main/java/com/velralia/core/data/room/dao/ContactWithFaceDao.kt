/*
 * Declares two observable join queries that pair each contact with its linked face's fields, one
 * over all contacts in their stored order and one over top scorers only.
 */
package com.velralia.core.data.room.dao

import androidx.room.Dao
import androidx.room.Query
import com.velralia.core.data.room.entity.ContactWithFaceRoom
import io.reactivex.Observable

/**
 * Contacts joined with their faces (contact LEFT JOIN contact_face/face); each query re-emits on
 * every change of the three tables.
 */
@Dao
abstract class ContactWithFaceDao {

    /**
     * face_status = 1 sits in the ON clause rather than in WHERE, so a contact with no link, or
     * only a link of another status, still appears with every face_* column null. order is quoted
     * because it is an SQL keyword.
     */
    @Query("SELECT contact.id AS id, contact.name AS name, contact.photo_thumbnail_uri AS photo_thumbnail_uri, contact.photo_uri AS photo_uri, contact.version AS version, face.id AS face_id, face.icon_url AS face_icon_url, face.version AS face_version, face.name AS face_name, face.is_editable AS face_is_editable, face.is_local AS face_is_local FROM contact LEFT JOIN contact_face ON contact_face.contact_id = contact.id AND contact_face.face_status = 1 LEFT JOIN face ON face.id = contact_face.face_id ORDER BY contact.`order` ASC")
    abstract fun selectAllContactsWithFaceObservable(): Observable<List<ContactWithFaceRoom>>

    // Contacts scoring at least minScore, best first, at most limit of them
    @Query("SELECT contact.id AS id, contact.name AS name, contact.photo_thumbnail_uri AS photo_thumbnail_uri, contact.photo_uri AS photo_uri, contact.version AS version, face.id AS face_id, face.icon_url AS face_icon_url, face.version AS face_version, face.name AS face_name, face.is_editable AS face_is_editable, face.is_local AS face_is_local FROM contact LEFT JOIN contact_face ON contact_face.contact_id = contact.id AND contact_face.face_status = 1 LEFT JOIN face ON face.id = contact_face.face_id WHERE contact.score >= :minScore ORDER BY contact.score DESC, contact.`order` ASC LIMIT :limit")
    abstract fun selectTopContactsWithFaceObservable(minScore: Long, limit: Long): Observable<List<ContactWithFaceRoom>>
}
