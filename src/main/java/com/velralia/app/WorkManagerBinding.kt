/*
 * Gives Kodein the WorkManager by resolving the Context from the container and passing it to
 * WorkManager.getInstance, which returns the process-wide instance.
 */
package com.velralia.app

import android.content.Context
import androidx.work.WorkManager
import org.kodein.di.bindings.NoArgSimpleBindingKodein
import org.kodein.di.generic.instance

object WorkManagerBinding: (NoArgSimpleBindingKodein<*>) -> WorkManager {

    override operator fun invoke(binding: NoArgSimpleBindingKodein<*>): WorkManager {
        val appContext: Context = binding.instance()
        return WorkManager.getInstance(appContext)
    }
}
