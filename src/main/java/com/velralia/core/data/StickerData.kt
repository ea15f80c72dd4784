/*
 * StickerData is a Sticker that combines the user's face, an optional friend face, an emoji and a
 * locale, and it can be sent through a Parcel. Each secondary constructor derives the full set of
 * fields from smaller input and sets faceFriend to null. The init check runs on every
 * construction, including when the object is rebuilt from a Parcel. writeToParcel and CREATOR must
 * read and write fields in the same order.
 */
package com.velralia.core.data

import android.os.Parcel
import android.os.Parcelable
import com.velralia.core.exception.StickerFriendmojiWithoutFriendException
import com.velralia.core.exception.StickerMemojiWithFriendException
import java.util.Locale
import timber.log.Timber

data class StickerData(
        override val faceMyself: Face,
        override val faceFriend: Face?,
        override val emoji: Emoji,
        override val locale: Locale
) : Sticker, Parcelable {

    /**
     * Wraps a bare emoji id in an EmojiData whose other fields are left empty, null or false.
     */
    constructor(
            emojiId: String,
            faceMyself: Face,
            locale: Locale
    ) : this(
            faceMyself,
            null,
            EmojiData(emojiId, "", null, null, false, false, false),
            locale
    )

    /**
     * Both the face and the locale come from the given emoji.
     */
    constructor(emoji: LocalEmoji) : this(
            faceMyself = LocalStickerFace(emoji),
            faceFriend = null,
            emoji = emoji,
            locale = emoji.locale
    )

    constructor(emoji: ConstructorEmoji) : this(
            faceMyself = emoji.face,
            faceFriend = null,
            emoji = emoji,
            locale = Locale.getDefault()
    )

    // Friendmoji stickers need a friend face, other stickers must not have one; mismatches are only logged
    init {
        if (emoji.isFriendmoji && faceFriend == null) {
            Timber.e(StickerFriendmojiWithoutFriendException(faceMyself, emoji))
        } else if (!emoji.isFriendmoji && faceFriend != null) {
            Timber.e(StickerMemojiWithFriendException(faceMyself, faceFriend, emoji))
        }
    }

    // Set on stickers whose image downloads StickerImageAnalytics counts; not parcelled, off unless a caller sets it
    var isSpecialAnalyticsEnabled = false

    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        // The order is faceMyself, faceFriend, emoji, locale, and createFromParcel reads back in
        // exactly that order.
        writeParcelable(faceMyself, flags)
        writeParcelable(faceFriend, flags)
        writeParcelable(emoji, flags)
        writeSerializable(locale)
    }

    override fun describeContents() = 0

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<StickerData> = object : Parcelable.Creator<StickerData> {

            // Only faceFriend may come back null. A missing faceMyself or emoji fails the !!
            // assertion.
            override fun createFromParcel(parcel: Parcel) = StickerData(
                    parcel.readParcelable<Face>(StickerData::class.java.classLoader)!!,
                    parcel.readParcelable<Face>(StickerData::class.java.classLoader),
                    parcel.readParcelable<Emoji>(StickerData::class.java.classLoader)!!,
                    parcel.readSerializable() as Locale
            )

            override fun newArray(size: Int): Array<StickerData?> {
                return arrayOfNulls(size)
            }
        }
    }
}
