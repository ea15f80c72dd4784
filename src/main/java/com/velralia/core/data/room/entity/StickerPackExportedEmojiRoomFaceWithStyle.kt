/*
 * Implements Face for faces rebuilt from an exported emoji row, carrying only id, version, role
 * flags and style.
 */
package com.velralia.core.data.room.entity

import android.os.Parcelable
import androidx.room.Ignore
import com.velralia.core.data.Face
import com.velralia.core.data.FaceStyle
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

@Parcelize
internal data class StickerPackExportedEmojiRoomFaceWithStyle(
    override val id: String,
    override val version: String,
    override val isFaceMyself: Boolean,
    override val isFaceFriend: Boolean,
    override val style: FaceStyle,
) : Parcelable, Face {

    @Ignore
    @IgnoredOnParcel
    override val iconUrl: String = ""

    /**
     * The mutable Face fields are left out of parcels, so name, order and isEditable come back as
     * null, 0 and false after unparcelling.
     */
    @Ignore
    @IgnoredOnParcel
    override var name: String? = null

    @Ignore
    @IgnoredOnParcel
    override var order: Int = 0

    @Ignore
    @IgnoredOnParcel
    override var isEditable: Boolean = false
}
