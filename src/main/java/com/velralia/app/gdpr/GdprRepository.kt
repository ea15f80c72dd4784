package com.velralia.app.gdpr

import com.velralia.core.ProfileStorage
import com.velralia.core.data.repository.RemoteConfigRepository

class GdprRepository(
    private val profileStorage: ProfileStorage,
    private val remoteConfigRepository: RemoteConfigRepository
) {
    /**
     * True until the user has accepted the terms on the GDPR screen (stored, so it holds across
     * launches).
     */
    val shouldAcceptGdpr: Boolean
        get() = !profileStorage.isGdprAccepted
}
