/*
 * Represents a locally stored sticker pack whose stickers are one string and whose friend face is
 * rebuilt from three nullable fields.
 */
package com.velralia.core.data.room.entity

import com.velralia.core.data.Face
import com.velralia.core.data.FaceStyle
import com.velralia.core.data.StickerPackLocal
import java.util.Date

data class StickerPackLocalRoom(
    override val id: Long,
    override val name: String,
    override val stickers: String,
    val createdAt: Date,
    val faceFriendId: String?,
    val faceFriendVersion: String?,
    val faceFriendIconUrl: String?,
    val style: FaceStyle
) : StickerPackLocal {

    /**
     * Built once when the object is constructed, and a Face is produced only when all three fields
     * are non-null; for example, an id and version with a null iconUrl give null.
     */
    override val faceFriend: Face? =
        if (faceFriendId != null && faceFriendVersion != null && faceFriendIconUrl != null) {
            StickerPackLocalRoomFace(
                id = faceFriendId,
                version = faceFriendVersion,
                iconUrl = faceFriendIconUrl
            )
        } else {
            null
        }
}
