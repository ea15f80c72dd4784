/*
 * Maps the contact table with one row per contact id.
 */
package com.velralia.core.data.room.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

import com.velralia.core.data.Contact

/**
 * Only id, name and both photo uris implement Contact; isPhotoRecent, order, version and score
 * live only on this row type, so code holding a plain Contact cannot read them.
 */
@Entity(tableName = "contact")
data class ContactRoom(
    @PrimaryKey
    @ColumnInfo(name = "id")
    override val id: String,

    @ColumnInfo(name = "name")
    override val name: String?,

    @ColumnInfo(name = "photo_thumbnail_uri")
    override val photoThumbnailUri: String?,

    @ColumnInfo(name = "photo_uri")
    override val photoUri: String?,

    @ColumnInfo(name = "is_photo_recent")
    val isPhotoRecent: Boolean?,

    @ColumnInfo(name = "order")
    val order: Int,

    @ColumnInfo(name = "version")
    val version: String,

    @ColumnInfo(name = "score")
    val score: Int
) : Contact
