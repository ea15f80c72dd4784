package com.velralia.core.data.room.entity

import android.os.Parcelable

import androidx.room.ColumnInfo
import androidx.room.Entity

import com.velralia.core.data.Category

import kotlinx.android.parcel.Parcelize

import java.util.Locale

/**
 * Keyed by id and locale, so a category keeps one row per locale; storing Locale needs a
 * registered Room type converter.
 */
@Parcelize
@Entity(tableName = "category", primaryKeys = ["id", "locale"])
data class CategoryRoom(
    @ColumnInfo(name = "id")
    override val id: String,

    @ColumnInfo(name = "locale")
    val locale: Locale,

    @ColumnInfo(name = "name")
    override val name: String,

    @ColumnInfo(name = "color")
    override val color: Int,

    @ColumnInfo(name = "order")
    override val order: Int
) : Category, Parcelable
