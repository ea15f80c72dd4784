/*
 * Clears the signed-in state across the app's modules on logout. Most steps run synchronously on
 * the caller's thread, repository logout and cache cleanup run on a background coroutine, and the
 * profile is updated last.
 */
package com.velralia.app

import androidx.work.WorkManager

import com.velralia.app.data.repositories.CacheRepository
import com.velralia.app.monetization.selnodex.SelnodexModule
import com.velralia.app.signup.SignUpModule
import com.velralia.core.ApplicationContext
import com.velralia.core.ProfileSender
import com.velralia.core.ProfileStorage
import com.velralia.core.analytics.AmplitudeUserIdRepository
import com.velralia.core.data.repository.CommonRepository
import com.velralia.core.kodein.SessionContextManager
import com.velralia.core.network.RemoteDataFetcher
import com.velralia.mira.Mira

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Use case for user logout
 */
class LogoutUseCase(
    private val context: ApplicationContext,
    private val remoteDataFetcher: RemoteDataFetcher,
    private val mira: Mira,
    private val moduleSignUp: SignUpModule,
    private val profileStorage: ProfileStorage,
    private val moduleSelnodex: SelnodexModule,
    private val repositoryCommon: CommonRepository,
    private val repositoryCache: CacheRepository,
    private val repositoryAmplitudeUserId: AmplitudeUserIdRepository,
    private val profileSender: ProfileSender,
) {

    /**
     * SupervisorJob keeps this scope usable for later logout calls even if one background cleanup
     * throws.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    fun logout() {
        RemoteDataFetcher.logout()
        mira.setFaceId(faceId = null)
        mira.logEventProfileLogout()
        moduleSignUp.logout()
        profileStorage.logout()
        moduleSelnodex.logout()
        // Cancels every unfinished WorkManager job of the app, so queued work does not run after
        // logout.
        WorkManager.getInstance(context)
            .cancelAllWork()

        // Fire-and-forget: logout returns before these finish, and cleanupCaches runs only after
        // repositoryCommon.logout returns without throwing.
        coroutineScope.launch {
            repositoryCommon.logout()
            repositoryCache.cleanupCaches()
        }

        SessionContextManager.resetContext()
        repositoryAmplitudeUserId.setUserId(userId = null)

        // Called last, after storage, session context and the analytics user ID have been reset
        // above.
        profileSender.updateProfile()
    }
}
