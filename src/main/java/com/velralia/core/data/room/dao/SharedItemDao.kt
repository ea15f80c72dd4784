/*
 * Keeps a usage count for each package name in sharedItemTable.
 */
package com.velralia.core.data.room.dao

import androidx.room.Query
import androidx.room.Transaction
import com.velralia.core.data.room.entity.SharedItemRoom

interface SharedItemDao {

    fun insert(value: SharedItemRoom)

    fun getUsedSharedItems(): List<SharedItemRoom>

    fun selectAll(): List<SharedItemRoom>

    @Query("""
        SELECT COALESCE((SELECT usageCount FROM sharedItemTable WHERE sharedItemPackageName = :packageName LIMIT 1), 0)
    """)
    /**
     * COALESCE turns a missing row into 0.
     */
    fun getSharedItemUsageCount(packageName: String): Int

    @Transaction
    fun updateSharedItem(sharedItemPackageName: String) {
        // Reads and then writes in one transaction: a stored count of 4 becomes 5, and a package
        // not seen before is stored with 1.
        val currentCount = getSharedItemUsageCount(sharedItemPackageName)
        val newCount = currentCount + 1
        insert(SharedItemRoom(sharedItemPackageName, newCount))
    }

    @Query("""
        INSERT OR REPLACE INTO sharedItemTable (sharedItemPackageName, usageCount) VALUES (:packageName, :count)
    """)
    fun updateSharedItem(packageName: String, count: Int)

}
