package com.velralia.core.data.room.entity

/**
 * One row of the keyvalue table: a setting (such as the next data fetch time) stored as text.
 */
data class KeyValueRoom(
    val key: String,
    val value: String
)
