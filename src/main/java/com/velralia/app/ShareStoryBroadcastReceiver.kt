/*
 * Handles the chooser result broadcast for a shared story sticker. It reads the chosen app and the
 * sticker's emotion, language and flags, then reports the share to Mira as either a user-created
 * or a predefined story share. Both calls pass FaceStyle.KENGA as the style. Below API 22 the
 * broadcast is ignored.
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
import org.kodein.di.android.kodein
import org.kodein.di.generic.instance

class ShareStoryBroadcastReceiver : BroadcastReceiver() {

    companion object {

        /**
         * These keys are private, so a sender elsewhere has to use the same string values.
         */
        private const val EXTRA_STICKER_EMOTION = "sticker_emotion"

        private const val EXTRA_STICKER_LANGUAGE = "sticker_language"

        private const val EXTRA_IS_FRIENDMOJI = "is_friendmoji"

        private const val EXTRA_IS_USER_CREATED = "is_user_created"

        private const val EXTRA_IS_PAID = "is_paid"

    }

    @SuppressLint("NewApi")
    override fun onReceive(context: Context, intent: Intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            val kodein by kodein(context)
            val mira: Mira by kodein.instance()

            // Unlike the face receiver, this one requires the chosen component, while emotion and
            // language may be null.
            val chosenComponent = intent.getParcelableExtra(Intent.EXTRA_CHOSEN_COMPONENT) as ComponentName
            val emotion = intent.getStringExtra(EXTRA_STICKER_EMOTION)
            val language = intent.getStringExtra(EXTRA_STICKER_LANGUAGE)
            // A missing flag defaults to false, so an intent without EXTRA_IS_USER_CREATED is
            // logged as predefined.
            val isFriendmoji = intent.getBooleanExtra(EXTRA_IS_FRIENDMOJI, false)
            val isUserCreated = intent.getBooleanExtra(EXTRA_IS_USER_CREATED, false)
            val isPaid = intent.getBooleanExtra(EXTRA_IS_PAID, false)

            if (isUserCreated) {
                mira.logEventStoryUserCreatedShared(
                    chosenComponent.packageName,
                    emotion,
                    isFriendmoji,
                    language,
                    isPaid,
                    FaceStyle.KENGA.mira
                )
            } else {
                // The predefined event takes no friendmoji flag, so isFriendmoji only reaches
                // user-created shares.
                mira.logEventStoryPredefinedShared(
                    chosenComponent.packageName,
                    emotion,
                    language,
                    isPaid,
                    FaceStyle.KENGA.mira
                )
            }
        }
    }

}
