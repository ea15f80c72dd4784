/*
 * Carries a contact's id, version and photo columns without being an entity, so Room can fill it
 * only from a query returning columns with these names.
 */
package com.velralia.core.data.room.entity

import androidx.room.ColumnInfo

data class ContactIdWithVersionRoom(
    @ColumnInfo(name = "id")
    val id: String,

    @ColumnInfo(name = "version")
    val version: String,

    @ColumnInfo(name = "photo_thumbnail_uri")
    val photoThumbnailUri: String?,

    @ColumnInfo(name = "photo_uri")
    val photoUri: String?,

    @ColumnInfo(name = "is_photo_recent")
    val isPhotoRecent: Boolean?
)
