/*
 * Pairs a package name with an integer usage count, with no logic.
 */
package com.velralia.core.data.room.entity

data class SharedItemRoom(
    val packageName: String,

    val usageCount: Int
)
