/*
 * Holds a contact's columns joined with its face columns and builds a Face from them on
 * construction.
 */
package com.velralia.core.data.room.entity

import com.velralia.core.data.Face
import com.velralia.core.data.FaceData

/**
 * face is declared in the body, so equals, hashCode and copy ignore it and copy rebuilds it; e.g.
 * faceId set but faceVersion null gives a null face.
 */
data class ContactWithFaceRoom(
    val id: String,

    val name: String?,

    val version: String,

    val photoThumbnailUri: String?,

    val photoUri: String?,

    val faceId: String?,

    val faceIconUrl: String?,

    val faceVersion: String?,

    val faceName: String?,

    val faceIsEditable: Boolean,

    val faceIsLocal: Boolean
) {

    // Only built when the joined face row carries an id, icon and version
    val face: Face? =
        if (faceId != null && faceIconUrl != null && faceVersion != null) FaceData(
            faceId,
            faceIconUrl,
            faceVersion,
            faceName,
            -1,
            false,
            false,
            faceIsEditable
        )
        else null
}
