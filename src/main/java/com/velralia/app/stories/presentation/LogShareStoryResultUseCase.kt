/*
 * Records which app a story was shared to, through one of two paths. In the first, the share
 * arguments are packed as a parcelable extra into a broadcast intent, and the chooser later
 * delivers that intent with the chosen component. In the second, the caller passes the arguments
 * directly along with an activity result. Both paths send Mira the app's package name, the
 * background source value and the sticker count, and both log nothing when the chosen app is
 * missing.
 */
package com.velralia.app.stories.presentation

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Parcel
import android.os.Parcelable
import com.velralia.feature.backgroundselector.BackgroundImageSource
import com.velralia.mira.Mira

/**
 * If you want that [Mira] will be able to measure and record story's share results with selected
 * app then you need to register [Intent] in order to take feedbacks from it. This use case
 * helps with it.
 */
class LogShareStoryResultUseCase(
    private val mira: Mira
) {

    fun logFromBroadcastReceiver(intent: Intent) {
        val chosenApp: ComponentName? =
            intent.getParcelableExtra(Intent.EXTRA_CHOSEN_COMPONENT)

        // Without this extra the chooser reported no target, so nothing is logged.
        if (chosenApp != null) {
            val arguments = readArguments(intent)

            // Null when the intent carries no arguments extra, for example an intent not created
            // by createBroadcastReceiverIntent. In that case the event is dropped silently.
            if (arguments != null) {
                val (backgroundImageSource, numberOfStickers) = arguments

                mira.logEventStoryShared(
                    chosenApp.packageName,
                    backgroundImageSource.value,
                    null,
                    numberOfStickers
                )
            }
        }
    }

    fun logFromActivityResult(
        data: Intent,
        backgroundImageSource: BackgroundImageSource,
        numberOfStickers: Int
    ) {
        // Unlike the broadcast path, the target app comes from the result intent's own component.
        // A result without a component returns early and logs nothing.
        val chosenApp: String = data.component?.packageName ?: return

        mira.logEventStoryShared(
            chosenApp,
            backgroundImageSource.value,
            null,
            numberOfStickers
        )
    }

    /**
     * Creates an [Intent] which will be opened by [cls] and fills it with the share arguments.
     */
    fun createBroadcastReceiverIntent(
        context: Context,
        cls: Class<*>,
        backgroundImageSource: BackgroundImageSource,
        numberOfStickers: Int
    ): Intent {
        val broadcastReceiverIntent = Intent(context, cls)

        writeArguments(broadcastReceiverIntent, backgroundImageSource, numberOfStickers)

        return broadcastReceiverIntent
    }

    private fun writeArguments(
        intent: Intent,
        backgroundImageSource: BackgroundImageSource,
        numberOfStickers: Int
    ) {
        // Both values go under one key as a single parcelable object, so readArguments can restore
        // them together.
        intent.putExtra(
            EXTRA_ARGUMENTS,
            LogShareStoryResultArguments(
                backgroundImageSource = backgroundImageSource,
                numberOfStickers = numberOfStickers
            )
        )
    }

    private fun readArguments(intent: Intent): LogShareStoryResultArguments? {
        return intent.getParcelableExtra(EXTRA_ARGUMENTS)
    }

    private data class LogShareStoryResultArguments(
        val backgroundImageSource: BackgroundImageSource,
        val numberOfStickers: Int
    ) : Parcelable {

        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            // The enum is written by name, so reading depends on constant names rather than their
            // order. The int must come after the string because createFromParcel reads in exactly
            // this sequence.
            dest.writeString(backgroundImageSource.name)
            dest.writeInt(numberOfStickers)
        }

        companion object CREATOR : Parcelable.Creator<LogShareStoryResultArguments> {

            override fun createFromParcel(parcel: Parcel): LogShareStoryResultArguments {
                // valueOf throws if the stored name matches no constant, and the !! throws if the
                // string is absent, so a malformed parcel fails rather than yielding defaults.
                return LogShareStoryResultArguments(
                    backgroundImageSource = BackgroundImageSource.valueOf(parcel.readString()!!),
                    numberOfStickers = parcel.readInt()
                )
            }

            override fun newArray(size: Int): Array<LogShareStoryResultArguments?> {
                return arrayOfNulls(size)
            }
        }
    }

    private companion object {

        /**
         * Key shared by writeArguments and readArguments; changing it on one side only would make
         * readArguments return null.
         */
        const val EXTRA_ARGUMENTS = "arguments"
    }
}
