/*
 * Key-value storage contract: insert entries and read a value back as a Long or String, with a
 * caller-given default.
 */
package com.velralia.core.data.room.dao

import com.velralia.core.data.room.entity.KeyValueRoom

interface KeyValueDao {

    fun insert(enity: KeyValueRoom)

    fun selectAsLong(key: String, defaultValue: Long = 0): Long

    fun selectAsString(key: String, defaultValue: String? = null): String?

}
