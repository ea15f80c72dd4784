/*
 * Holds one nullable listener slot for face results and for sign-in and cancel notifications.
 */
package com.velralia.app.fragments.emojimaker

import com.velralia.core.data.GeneratedFaces

class GenerateFaceCallback {

    interface Listener {
        fun onFace(faces: GeneratedFaces, isFriendmoji: Boolean)

        fun onSignIn()

        fun onCancel()
    }

    var listener: Listener? = null

}
