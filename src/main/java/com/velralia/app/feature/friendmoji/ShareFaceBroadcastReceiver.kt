/*
 * Handles the broadcast sent after the user picks an app in the system share chooser, and logs a
 * face-shared event through Mira. It reads the chosen app's package name from
 * EXTRA_CHOSEN_COMPONENT and resolves Mira from the closest Kodein container. The source, face id,
 * optional position and style name come from extras keyed by the companion constants. The event is
 * logged only when both a face id and a style name are present.
 */
package com.velralia.app.feature.friendmoji

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import com.velralia.core.data.FaceStyle
import com.velralia.core.data.mira
import com.velralia.mira.Mira
import com.velralia.mira.MiraFaceSharedSource
import org.kodein.di.android.closestKodein
import org.kodein.di.generic.instance

class ShareFaceBroadcastReceiver : BroadcastReceiver() {

    companion object {
        const val EXTRA_FROM = "from"
        const val EXTRA_FACE_ID = "face_id"
        const val EXTRA_FACE_POSITION = "face_position"
        const val EXTRA_FACE_STYLE_NAME = "face_style_name"
    }

    override fun onReceive(context: Context, intent: Intent) {
        val chosenComponent = if (intent.hasExtra(Intent.EXTRA_CHOSEN_COMPONENT))
            intent.getParcelableExtra<ComponentName>(Intent.EXTRA_CHOSEN_COMPONENT)
        else null
        val packageName = chosenComponent?.packageName

        val kodein by closestKodein(context)
        val mira by kodein.instance<Mira>()
        // EXTRA_FROM holds an ordinal of MiraFaceSharedSource, so senders must put value.ordinal
        // under this key.
        val from = MiraFaceSharedSource.values()[intent.getIntExtra(EXTRA_FROM, -1)]
        val faceId = intent.getStringExtra(EXTRA_FACE_ID)

        if (faceId != null) {
            // Position stays null when the extra is absent, which keeps a missing position apart
            // from any stored number.
            val facePosition =
                if (intent.hasExtra(EXTRA_FACE_POSITION)) intent.getIntExtra(
                    EXTRA_FACE_POSITION,
                    -1
                ) else null
            val faceStyleName = intent.getStringExtra(EXTRA_FACE_STYLE_NAME)
            if (faceStyleName != null) {
                // valueOf needs the exact FaceStyle constant name; the mira extension then maps
                // the style to the form that Mira logs.
                val faceStyle = FaceStyle.valueOf(faceStyleName).mira
                mira.logEventFaceShared(faceId, facePosition, packageName, from, faceStyle)
            }
        }
    }
}
