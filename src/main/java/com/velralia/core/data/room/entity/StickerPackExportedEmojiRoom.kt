/*
 * Stores one exported sticker-pack emoji as a Room row keyed by pack id and emoji id, and rebuilds
 * Face objects from its flat columns. The row holds an id/version pair for the user's face and an
 * optional pair for a friend's face, plus one shared style. faceMyself and faceFriend are built
 * from these columns when the object is constructed, and are left out of Room columns, parcels and
 * Java serialization. language, isPaid and isEmotionChangeable are never stored, so callers must
 * set them after each load.
 */
package com.velralia.core.data.room.entity

import android.os.Parcelable
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Ignore
import androidx.room.Index
import com.velralia.core.data.Face
import com.velralia.core.data.FaceStyle
import com.velralia.core.data.StickerPackExportedEmoji
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize
import kotlin.jvm.Transient

/**
 * The composite key lets the same emoji id appear in several packs. Deleting a pack cascades to
 * its emoji rows. The face foreign keys use Room's default action, so a FaceRoom row still
 * referenced here cannot be deleted until these rows are removed.
 */
@Entity(
    tableName = "stickerPack2ExportedEmoji",
    primaryKeys = [
        "stickerPackId",
        "id"
    ],
    foreignKeys = [
        ForeignKey(
            entity = StickerPackExportedRoom::class,
            parentColumns = ["id"],
            childColumns = ["stickerPackId"],
            onDelete = ForeignKey.CASCADE
        ),
        ForeignKey(
            entity = FaceRoom::class,
            parentColumns = ["id", "version"],
            childColumns = ["faceId", "faceVersion"]
        ),
        ForeignKey(
            entity = FaceRoom::class,
            parentColumns = ["id", "version"],
            childColumns = ["faceFriendId", "faceFriendVersion"]
        ),
    ],
    indices = [
        Index("id"),
        Index(value = ["emotion", "dyn"]),
        Index("faceId", "faceVersion"),
        Index("faceFriendId", "faceFriendVersion"),
    ],
)
/**
 * Only constructor properties are parcelled, so unparcelling reruns the initializers and rebuilds
 * both faces from faceId, faceFriendId and their versions.
 */
@Parcelize
data class StickerPackExportedEmojiRoom(
    val pk: Int,
    val stickerPackId: String,
    override val id: String,
    override val emotion: String,
    override val dyn: String?,
    override val emojis: String?,
    override val isFriendmoji: Boolean,
    override val isAnimated: Boolean,
    val isIcon: Boolean,
    val faceId: String,
    val faceVersion: String,
    val faceFriendId: String?,
    val faceFriendVersion: String?,
    val faceStyle: FaceStyle,
) : Parcelable, StickerPackExportedEmoji {

    /**
     * Always present. For example, faceId "a", faceVersion "2" gives a face with id "a", version
     * "2" and isFaceMyself true, using the same faceStyle as faceFriend.
     */
    @Ignore
    @IgnoredOnParcel
    @Transient
    override val faceMyself: Face = StickerPackExportedEmojiRoomFaceWithStyle(
        id = faceId,
        version = faceVersion,
        isFaceMyself = true,
        isFaceFriend = false,
        style = faceStyle,
    )

    // Present only when both the friend's face id and version are known
    @Ignore
    @IgnoredOnParcel
    @Transient
    override val faceFriend: Face? = faceFriendId?.let { id ->
        faceFriendVersion?.let { version ->
            StickerPackExportedEmojiRoomFaceWithStyle(
                id = id,
                version = version,
                isFaceMyself = false,
                isFaceFriend = true,
                style = faceStyle,
            )
        }
    }

    /**
     * Not persisted or parcelled, so it is null after every load or unparcel until set.
     */
    @Ignore
    @IgnoredOnParcel
    @Transient
    override var language: String? = null

    /**
     * Reset to false after loading or unparcelling.
     */
    @Ignore
    @IgnoredOnParcel
    @Transient
    override var isPaid: Boolean = false

    /**
     * Reset to false after loading or unparcelling.
     */
    @Ignore
    @IgnoredOnParcel
    @Transient
    override var isEmotionChangeable: Boolean = false
}
