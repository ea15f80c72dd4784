/*
 * Stores a contact's row in the contact_face table; contactId alone is the primary key, so each
 * contact has at most one face id and status.
 */
package com.velralia.core.data.room.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

import com.velralia.core.data.ContactFace

@Entity(tableName = "contact_face")
data class ContactFaceRoom(
    @PrimaryKey
    @ColumnInfo(name = "contact_id")
    override val contactId: String,

    @ColumnInfo(name = "face_id")
    override val faceId: String?,

    @ContactFaceStatus
    @ColumnInfo(name = "face_status")
    override val faceStatus: Int
) : ContactFace
