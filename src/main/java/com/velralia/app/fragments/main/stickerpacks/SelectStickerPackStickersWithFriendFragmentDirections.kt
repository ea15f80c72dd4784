/*
 * Builds the navigation request that reopens the stickers-with-friend screen on top of itself,
 * carrying one Face. The companion factory is the only way to create the private action class. The
 * navigation component then reads the action id and the argument Bundle from that action.
 */
package com.velralia.app.fragments.main.stickerpacks

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.velralia.app.R
import com.velralia.core.data.Face
import java.io.Serializable

class SelectStickerPackStickersWithFriendFragmentDirections private constructor() {
    companion object {
        fun actionSelectStickerPackStickersWithFriendFragmentSelf(face: Face): NavDirections =
            ActionSelectStickerPackStickersWithFriendFragmentSelf(face)
    }

    private data class ActionSelectStickerPackStickersWithFriendFragmentSelf(val face: Face) : NavDirections {
        override fun getActionId(): Int = R.id.action_selectStickerPackStickersWithFriendFragment_self

        @Suppress("CAST_NEVER_SUCCEEDS")
        override fun getArguments(): Bundle = Bundle().apply {
            // This type check runs at runtime. Face is stored under the key "face" as a Parcelable
            // if it implements that, otherwise as a Serializable, and if it is neither, building
            // the arguments throws.
            if (Parcelable::class.java.isAssignableFrom(Face::class.java)) {
                putParcelable("face", this@ActionSelectStickerPackStickersWithFriendFragmentSelf.face as Parcelable)
            } else if (Serializable::class.java.isAssignableFrom(Face::class.java)) {
                putSerializable("face", this@ActionSelectStickerPackStickersWithFriendFragmentSelf.face as Serializable)
            } else {
                throw UnsupportedOperationException(Face::class.java.name +
                        " must implement Parcelable or Serializable or must be an Enum.")
            }
        }
    }
}
