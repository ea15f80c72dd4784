package com.velralia.feature.backgroundselector

import com.velralia.core.data.RemoteBackground
import kotlinx.coroutines.flow.Flow

/**
 * Story and room backgrounds: the cached list and the backend's.
 */
internal interface BackgroundImageRepository {
    fun getLocalAndRemoteBackgroundsFlow(backgroundType: BackgroundType): Flow<List<RemoteBackground>>

    fun getLocalOrRemoteBackgroundsFlow(backgroundType: BackgroundType): Flow<List<RemoteBackground>>
}
