package com.velralia.core.data.repository

import com.velralia.core.data.room.MirrorDatabase

/**
 * What concerns the whole database rather than one kind of data.
 */
class CommonRepository(private val db: MirrorDatabase) {

    /**
     * Forgets the signed-out user's data: empties the user tables in one transaction.
     */
    fun logout() {
        db.commonDao.clearAll()
    }
}
