/*
 * Handles a broadcast that carries Intent.EXTRA_CHOSEN_COMPONENT, as the system adds to a share
 * chooser's result intent, for a shared face. It reads the face id, optional position, source and
 * style from the extras and passes them, with the chosen app's package name, to
 * Mira.logEventFaceShared.
 */
package com.velralia.app

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build
import com.velralia.core.data.FaceStyle
import com.velralia.core.data.mira
import com.velralia.mira.Mira
import com.velralia.mira.MiraFaceSharedSource
import org.kodein.di.android.kodein
import org.kodein.di.generic.instance

class ShareFaceBroadcastReceiver : BroadcastReceiver() {

    /**
     * Extra keys the sender must fill: face id, source and style are required, and position is
     * optional.
     */
    companion object {

        const val EXTRA_FACE_ID = "face_id"

        const val EXTRA_FACE_POSITION = "face_position"

        const val EXTRA_FROM = "from"

        const val EXTRA_FACE_STYLE_NAME = "face_style_name"

    }

    @SuppressLint("NewApi")
    override fun onReceive(context: Context, intent: Intent) {
        // EXTRA_CHOSEN_COMPONENT exists only from API 22, so older devices ignore the broadcast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            val componentName = if (intent.hasExtra(Intent.EXTRA_CHOSEN_COMPONENT)) {
                intent.getParcelableExtra(Intent.EXTRA_CHOSEN_COMPONENT) as ComponentName
            } else {
                null
            }

            val kodein by kodein(context)
            val mira: Mira by kodein.instance()

            // EXTRA_FROM must hold a valid ordinal of MiraFaceSharedSource, because it is used as
            // an index into values().
            val from = MiraFaceSharedSource.values()[intent.getIntExtra(EXTRA_FROM, -1)]
            val id = intent.getStringExtra(EXTRA_FACE_ID)!!
            // Checking hasExtra keeps a missing position as null instead of reporting the -1
            // default.
            val position = if (intent.hasExtra(EXTRA_FACE_POSITION)) {
                intent.getIntExtra(EXTRA_FACE_POSITION, -1)
            } else {
                null
            }

            val faceStyleName = intent.getStringExtra(EXTRA_FACE_STYLE_NAME)
            // The style extra must be the exact name of a FaceStyle constant before it is mapped
            // through the mira extension.
            val faceStyle = FaceStyle.valueOf(faceStyleName!!).mira

            mira.logEventFaceShared(id, position, componentName?.packageName, from, faceStyle)
        }
    }

}
