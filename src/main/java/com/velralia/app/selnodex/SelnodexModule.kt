/*
 * Binds a profile updater and a billing repository as Kodein singletons, and lets callers start a
 * profile update without waiting. updateProfile resolves the updater from the container that
 * kodein(context) returns, so this module's bindings must be in that container.
 */
package com.velralia.app.selnodex

import android.content.Context
import com.velralia.core.data.repository.BillingRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

class SelnodexModule(context: Context) : KodeinAware {

    override val kodein: Kodein by kodein(context)

    private val profileUpdater: SelnodexProfileUpdater by instance()

    /**
     * SupervisorJob keeps one failed update from cancelling the scope, so later updateProfile
     * calls still launch.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    fun updateProfile() {
        // Returns at once, and overlapping calls may run in parallel on the IO pool.
        coroutineScope.launch {
            profileUpdater.updateProfile()
        }
    }

    companion object {
        val kodeinModule = Kodein.Module("Selnodex") {
            bind<SelnodexProfileUpdater>() with singleton {
                // Kodein resolves the four arguments by parameter type: the Amplitude user and
                // device, AppsFlyer and Facebook providers.
                SelnodexProfileUpdater(
                    instance(),
                    instance(),
                    instance(),
                    instance()
                )
            }
            // Anything asking for BillingRepository gets this single shared Selnodex-backed
            // instance.
            bind<BillingRepository>() with singleton {
                SelnodexBillingRepository(
                    instance(),
                    instance(),
                    instance(),
                    instance()
                )
            }
        }
    }
}
