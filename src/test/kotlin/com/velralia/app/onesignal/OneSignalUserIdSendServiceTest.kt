package com.velralia.app.onesignal

import com.velralia.app.network.services.MirrorNetworkServiceFactory
import com.velralia.backend.BackendStandIn
import com.velralia.core.OneSignalUserIdRepository
import com.velralia.core.ProfileStorage
import com.velralia.core.data.repository.ApiEndpointRepository
import kotlinx.coroutines.channels.ConflatedBroadcastChannel
import kotlinx.coroutines.channels.ReceiveChannel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class OneSignalUserIdSendServiceTest {

    @Test
    fun everyPushIdOneSignalReportsReachesTheBackend() {
        val context = RuntimeEnvironment.getApplication()
        val backend = BackendStandIn().start()
        val ids = ConflatedBroadcastChannel<String>()
        val repository = object : OneSignalUserIdRepository {
            override val userId: String? get() = ids.valueOrNull
            override fun createOneSignalUserIdReceiveChannel(): ReceiveChannel<String> = ids.openSubscription()
        }
        val service = MirrorNetworkServiceFactory.mirrorNetworkService(
            context,
            ProfileStorage(context),
            object : ApiEndpointRepository { override val apiEndpoint = backend.baseUrl }
        )
        val job = OneSignalUserIdSendService(repository, service).start()
        try {
            for (id in listOf("player-1", "player-2")) {
                ids.trySend(id)
                val until = System.currentTimeMillis() + 5000
                while (backend.oneSignalPlayerId != id && System.currentTimeMillis() < until) Thread.sleep(20)
                assertEquals(id, backend.oneSignalPlayerId)
            }
        } finally {
            job.cancel()
            backend.stop()
        }
    }
}
