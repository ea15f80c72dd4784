package com.velralia.app

import android.content.Context
import android.content.res.AssetManager
import com.velralia.core.ApplicationContext
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.TT
import org.kodein.di.direct
import org.kodein.di.generic.instance
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MirrorApplicationTest {

    @Test
    fun containerServesBindingsThroughTheCodesRetrievalCalls() {
        val application = RuntimeEnvironment.getApplication() as MirrorApplication
        val context: Context by application.kodein.instance()
        assertSame(application, context)
        assertSame(application, application.kodein.direct.Instance(TT(ContextTypeReference()), null))
        // a moduleCommon binding object resolving its own dependency through dkodein.Instance(TT(...))
        assertSame(application.assets, application.kodein.direct.instance<AssetManager>())
        assertSame(application, application.kodein.direct.instance<ApplicationContext>().applicationContext)
    }
}
