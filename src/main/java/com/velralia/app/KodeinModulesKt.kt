package com.velralia.app

import android.app.Application
import com.velralia.app.amplitude.AmplitudeModule
import com.velralia.app.kodein.CreateStickerPackScope
import com.velralia.core.ApplicationContext
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.provider
import org.kodein.di.generic.singleton
import org.kodein.di.generic.factory
import org.kodein.di.generic.scoped
import org.kodein.di.generic.registerContextFinder

const val MODEL_FACE_DETECTOR_LOCAL = "face-detector-local"
const val MODEL_FACE_DETECTOR = "face-detector"
const val MODEL_ACTION_UNITS_DETECTOR_LOCAL = "action-units-detector-local"
const val MODEL_ACTION_UNITS_DETECTOR = "action-units-detector"

/**
 * Singletons live per container: two Kodein instances built from this module each get their own
 * set.
 */
fun moduleCommon(application: Application): Kodein.Module =
    Kodein.Module("Common") {
        // Wraps the Application passed to this function, so every binding here shares that one
        // instance.
        bind<ApplicationContext>() with singleton { ApplicationContext(application) }
        // Context finders supply the context used when a scoped binding is retrieved without one
        // being passed explicitly.
        registerContextFinder { moduleCommonBinding2() }
        registerContextFinder { moduleCommonBinding3() }
        // A provider builds a fresh instance on every retrieval. The singleton bindings around it
        // are built lazily on first retrieval and then reused.
        bind() from provider { moduleCommonBinding4() }
        bind() from singleton { moduleCommonBinding5() }
        bind() from singleton { moduleCommonBinding6() }
        bind() from singleton { moduleCommonBinding7() }
        bind() from provider { moduleCommonBinding8() }
        bind() from singleton { moduleCommonBinding9() }
        bind() from singleton { moduleCommonBinding10() }
        bind() from singleton { moduleCommonBinding11() }
        bind() from provider { moduleCommonBinding12() }
        bind() from provider { moduleCommonBinding13() }
        bind() from singleton { moduleCommonBinding14() }
        bind() from singleton { moduleCommonBinding15() }
        bind() from singleton { moduleCommonBinding16() }
        bind() from singleton { moduleCommonBinding17() }
        bind() from singleton { moduleCommonBinding18() }
        bind() from singleton { moduleCommonBinding19() }
        bind() from singleton { moduleCommonBinding20() }
        bind() from singleton { moduleCommonBinding21() }
        bind() from singleton { moduleCommonBinding22() }
        bind() from singleton { moduleCommonBinding23() }
        bind() from singleton { moduleCommonBinding24() }
        bind() from singleton { moduleCommonBinding25() }
        bind() from singleton { moduleCommonBinding26() }
        bind() from singleton { moduleCommonBinding27() }
        bind() from singleton { moduleCommonBinding28() }
        bind() from singleton { moduleCommonBinding29() }
        bind() from singleton { moduleCommonBinding30() }
        // A factory builds a new instance on each retrieval from the argument passed in. The
        // argument is declared as Any, so it is retrieved with an Any argument type.
        bind() from factory { argument: Any -> moduleCommonBinding31(argument) }
        bind() from singleton { moduleCommonBinding32() }
        bind() from singleton { moduleCommonBinding33() }
        bind() from singleton { moduleCommonBinding34() }
        bind() from singleton { moduleCommonBinding35() }
        bind() from singleton { moduleCommonBinding36() }
        bind() from singleton { moduleCommonBinding37() }
        bind() from singleton { moduleCommonBinding38() }
        bind() from singleton { moduleCommonBinding39() }
        bind() from singleton { moduleCommonBinding40() }
        bind() from singleton { moduleCommonBinding41() }
        bind() from singleton { moduleCommonBinding42() }
        bind() from singleton { moduleCommonBinding43() }
        bind() from singleton { moduleCommonBinding44() }
        bind() from singleton { moduleCommonBinding45() }
        bind() from singleton { moduleCommonBinding46() }
        bind() from singleton { moduleCommonBinding47() }
        bind() from singleton { moduleCommonBinding48() }
        bind() from singleton { moduleCommonBinding49() }
        bind() from singleton { moduleCommonBinding50() }
        bind() from singleton { moduleCommonBinding51() }
        bind() from singleton { moduleCommonBinding52() }
        bind() from provider { moduleCommonBinding53() }
        // Scoped singleton: one instance exists per CreateStickerPackScope context rather than per
        // container. Any state it holds is shared only within that scope and goes away with it.
        bind() from scoped(CreateStickerPackScope).singleton { moduleCommonBinding54() }
        bind() from provider { moduleCommonBinding55() }
        bind() from provider { moduleCommonBinding56() }
        bind() from singleton { moduleCommonBinding57() }
        bind() from singleton { moduleCommonBinding58() }
        bind() from factory { argument: Any -> moduleCommonBinding59(argument) }
        bind() from provider { moduleCommonBinding60() }
        bind() from provider { moduleCommonBinding61() }
        bind() from singleton { moduleCommonBinding62() }
        bind() from singleton { moduleCommonBinding63() }
        bind() from singleton { moduleCommonBinding64() }
        // Takes the raw Application rather than the ApplicationContext bound above.
        bind() from singleton { AmplitudeModule(application) }
        bind() from singleton { moduleCommonBinding66() }
        bind() from singleton { moduleCommonBinding67() }
        bind() from singleton { moduleCommonBinding68() }
        bind() from singleton { moduleCommonBinding69() }
        bind() from singleton { moduleCommonBinding70() }
        bind() from singleton { moduleCommonBinding71() }
        bind() from singleton { moduleCommonBinding72() }
        bind() from singleton { moduleCommonBinding73() }
        bind() from singleton { moduleCommonBinding74() }
        bind() from singleton { moduleCommonBinding75() }
        bind() from singleton { moduleCommonBinding76() }
        bind() from singleton { moduleCommonBinding77() }
        bind() from singleton { moduleCommonBinding78() }
        bind() from singleton { moduleCommonBinding79() }
        bind() from singleton { moduleCommonBinding80() }
        bind() from singleton { moduleCommonBinding81() }
        bind() from singleton { moduleCommonBinding82() }
        bind() from singleton { moduleCommonBinding83() }
        bind() from singleton { moduleCommonBinding84() }
        bind() from provider { moduleCommonBinding85() }
        bind() from singleton { moduleCommonBinding86() }
        bind() from singleton { moduleCommonBinding87() }
        bind() from singleton { moduleCommonBinding88() }
        bind() from singleton { moduleCommonBinding89() }
        bind() from singleton { moduleCommonBinding90() }
        bind() from singleton { moduleCommonBinding91() }
    }

val moduleFirebase = Kodein.Module("Firebase") {
}

val moduleViewModels = Kodein.Module("ViewModels") {
}
