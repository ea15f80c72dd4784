/*
 * Provides a PermissionRequestsManager built with no arguments. The Kodein receiver is not used,
 * so this binding pulls nothing from the container.
 */
package com.velralia.app

import com.velralia.core.PermissionRequestsManager
import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal object PermissionRequestsManagerProvider :
    Function1<NoArgSimpleBindingKodein<*>, PermissionRequestsManager> {

    override fun invoke(
        receiver: NoArgSimpleBindingKodein<*>,
    ): PermissionRequestsManager {
        return PermissionRequestsManager()
    }
}
