/*
 * Records through Mira which app a character room image was shared to, together with the value of
 * its background image source. The source reaches the logging call by one of two routes. It can be
 * stored in a broadcast intent by createBroadcastReceiverIntent and read back by
 * logFromBroadcastReceiver, or it can be passed directly to logFromActivityResult.
 */
package com.velralia.app.feature.characterconstructor.domain

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Parcelable
import com.velralia.feature.backgroundselector.BackgroundImageSource
import com.velralia.mira.Mira
import kotlinx.parcelize.Parcelize

class LogCharacterRoomImageShareResultUseCase(
    private val mira: Mira
) {

    private companion object {
        /**
         * writeArguments and readArguments must both use this key, or stored arguments are never
         * found.
         */
        const val EXTRA_ARGUMENTS = "arguments"
    }

    /**
     * Logs nothing if the intent has no chosen component or no arguments extra, for example when
     * it was not built by createBroadcastReceiverIntent.
     */
    fun logFromBroadcastReceiver(intent: Intent) {
        val componentName = intent.getParcelableExtra<ComponentName>(Intent.EXTRA_CHOSEN_COMPONENT)
            ?: return
        val arguments = readArguments(intent) ?: return
        
        mira.logEventCharacterRoomImageShared(componentName.packageName, arguments.backgroundImageSource.value)
    }

    fun logFromActivityResult(data: Intent, backgroundImageSource: BackgroundImageSource) {
        // The package name comes from the result intent's explicit component, and a null component
        // means nothing is logged.
        val componentName = data.component ?: return
        mira.logEventCharacterRoomImageShared(componentName.packageName, backgroundImageSource.value)
    }

    fun createBroadcastReceiverIntent(
        context: Context,
        cls: Class<*>,
        backgroundImageSource: BackgroundImageSource
    ): Intent {
        return Intent(context, cls).apply {
            writeArguments(this, backgroundImageSource)
        }
    }

    private fun writeArguments(intent: Intent, backgroundImageSource: BackgroundImageSource) {
        val arguments = LogCharacterRoomImageShareResultArguments(backgroundImageSource)
        intent.putExtra(EXTRA_ARGUMENTS, arguments)
    }

    private fun readArguments(intent: Intent): LogCharacterRoomImageShareResultArguments? {
        return intent.getParcelableExtra(EXTRA_ARGUMENTS)
    }

    /**
     * Wrapping the source in a Parcelable lets it travel as an intent extra, and keeping it
     * private means only this class writes or reads it.
     */
    @Parcelize
    private data class LogCharacterRoomImageShareResultArguments(
        val backgroundImageSource: BackgroundImageSource
    ) : Parcelable
}
