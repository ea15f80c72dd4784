package com.velralia.core.data.repository

import com.velralia.core.data.SpecialStickerText
import com.velralia.core.data.room.MirrorDatabase

class SpecialStickerTextRepository(db: MirrorDatabase) {

    private val daoSpecialStickerText = db.specialStickerTextDao

    /**
     * The return type is non-null, so callers do not handle an absent row here.
     */
    fun getSpecialStickerTextForSpecialText(specialText: String): SpecialStickerText =
        daoSpecialStickerText.selectSpecialStickerTextForSpecialText(specialText)

}
