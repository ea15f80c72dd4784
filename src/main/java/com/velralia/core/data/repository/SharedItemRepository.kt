/*
 * Thin wrapper over the database's SharedItemDao that records a shared item by package name and
 * lists used items, adding no threading, so callers pick the thread.
 */
package com.velralia.core.data.repository

import com.velralia.core.data.room.MirrorDatabase
import com.velralia.core.data.room.dao.SharedItemDao
import com.velralia.core.data.room.entity.SharedItemRoom

class SharedItemRepository(db: MirrorDatabase) {
  private val daoSharedItem: SharedItemDao = db.sharedItemDao

  fun updateSharedItem(sharedItemPackageName: String) {
    daoSharedItem.updateSharedItem(sharedItemPackageName)
  }

  fun getUsedShareItems(): List<SharedItemRoom> {
    return daoSharedItem.getUsedSharedItems()
  }
}
