package com.velralia.app

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.velralia.core.data.repository.RemoteConfigRepository
import com.velralia.core.data.repository.StickerRepository
import com.velralia.core.data.room.MirrorDatabase
import com.velralia.core.monetization.BillingRepository
import com.velralia.core.monetization.hasPremium
import com.velralia.mira.Mira
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.generic.instance
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MirrorApplicationTest {

    /** The application's own root container: building it fails if any module binds a type twice. */
    private val kodein = (RuntimeEnvironment.getApplication() as MirrorApplication).kodein.direct

    @Test
    fun rootContainerResolvesTheStartUpServicesOfEachModule() {
        // RemoteConfigModule's eager singleton needs the FirebaseApp that onCreate initialised
        assertSame(FirebaseRemoteConfig.getInstance(), kodein.instance<FirebaseRemoteConfig>())
        kodein.instance<RemoteConfigRepository>().mainScreenCategories
        kodein.instance<Mira>()
        assertSame(kodein.instance<MirrorDatabase>(), kodein.instance<MirrorDatabase>())
        // The sticker lists and everything they read come from the data layer's bindings
        kodein.instance<StickerRepository>()
        // The Selnodex stand-in behind SelnodexModule sells nothing
        assertFalse(kodein.instance<BillingRepository>().hasPremium)
    }
}
