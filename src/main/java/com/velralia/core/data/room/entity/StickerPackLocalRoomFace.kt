/*
 * Minimal parcelable Face rebuilt from the three stored friend-face fields of a local sticker
 * pack.
 */
package com.velralia.core.data.room.entity

import com.velralia.core.data.Face
import kotlinx.android.parcel.IgnoredOnParcel
import kotlinx.android.parcel.Parcelize

@Parcelize
internal data class StickerPackLocalRoomFace(
    override val id: String,
    override val version: String,
    override val iconUrl: String
) : Face {
    /**
     * Only id, version and iconUrl are written to the parcel; these fixed defaults are skipped and
     * come back unchanged after unparceling.
     */
    @IgnoredOnParcel
    override val name: String? = null
    @IgnoredOnParcel
    override val order: Int = 0
    @IgnoredOnParcel
    override val isFaceMyself: Boolean = false
    @IgnoredOnParcel
    override val isFaceFriend: Boolean = false
    @IgnoredOnParcel
    override val isEditable: Boolean = false
}
