/*
 * Stores sticker rows keyed by special text in specialStickerTextTable; delete empties the table
 * and a REPLACE insert overwrites a row with the same key.
 */
package com.velralia.core.data.room.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.velralia.core.data.room.entity.SpecialStickerTextRoom

@Dao
interface SpecialStickerTextDao {

    @Query("DELETE FROM specialStickerTextTable")
    fun delete()

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(specialStickerText: SpecialStickerTextRoom)

    /**
     * Returns null when no row matches.
     */
    @Query("SELECT * FROM specialStickerTextTable WHERE specialText = :specialText LIMIT 1")
    fun selectSpecialStickerTextForSpecialText(specialText: String): SpecialStickerTextRoom?

}
