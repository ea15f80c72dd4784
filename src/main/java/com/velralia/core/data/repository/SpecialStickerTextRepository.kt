package com.velralia.core.data.repository

import com.velralia.core.data.SpecialStickerText
import com.velralia.core.data.room.MirrorDatabase

class SpecialStickerTextRepository(db: MirrorDatabase) {

    private val daoSpecialStickerText = db.specialStickerTextDao

    /**
     * Null when no special sticker text is stored for this text.
     */
    fun getSpecialStickerTextForSpecialText(specialText: String): SpecialStickerText? =
        daoSpecialStickerText.selectSpecialStickerTextForSpecialText(specialText)

}
