/*
 * Names a new sticker pack with the localized string stickerpack_name_001, read through the
 * injected string repository.
 */
package com.velralia.feature.stickerpacks

import com.velralia.core.data.repository.StringRepository
import com.velralia.core.stickerpacks.DefaultStickerPackNameRepository

class DefaultStickerPackNameRepositoryImpl(
    private val strings: StringRepository
) : DefaultStickerPackNameRepository {

    override fun getDefaultStickerPackName(): String = strings.getString(R.string.stickerpack_name_001)
}
