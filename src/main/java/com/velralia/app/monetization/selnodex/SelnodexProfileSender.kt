/*
 * Lets callers of the synchronous ProfileSender start a profile update without waiting: each call
 * launches SelnodexProfileUpdater in its own coroutine on a background dispatcher.
 */
package com.velralia.app.monetization.selnodex

import com.velralia.core.ProfileSender
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Implementation of the [ProfileSender] using Selnodex and its [SelnodexProfileUpdater].
 */
class SelnodexProfileSender(
    private val profileUpdater: SelnodexProfileUpdater,
) : ProfileSender {

    /**
     * With SupervisorJob, a failed update does not cancel the scope, so later calls can still
     * launch.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    override fun updateProfile() {
        coroutineScope.launch {
            profileUpdater.updateProfile()
        }
    }
}
