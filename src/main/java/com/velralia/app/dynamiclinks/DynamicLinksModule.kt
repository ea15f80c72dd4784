/*
 * Registers dynamic-link support for Kodein: the Firebase client is bound directly, and
 * DynamicLinksService resolves to a FirebaseDynamicLinksService built from container values.
 */
package com.velralia.app.dynamiclinks

import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.velralia.core.DynamicLinksService
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

class DynamicLinksModule {
    companion object {
        val DIModule = Kodein.Module(name = "DynamicLinks") {
            // getInstance() runs when the module is imported, not on first lookup.
            bind<FirebaseDynamicLinks>() with instance(FirebaseDynamicLinks.getInstance())

            bind<DynamicLinksService>() with singleton {
                // The four string arguments resolve by tag, so each tag must be bound as a String
                // in the container.
                FirebaseDynamicLinksService(
                    instance(),
                    instance(),
                    instance(tag = "iosAppBundle"),
                    instance(tag = "iosAppStoreId"),
                    instance(tag = "dynamicLinksDomain"),
                    instance(tag = "dynamicLinksPrefix")
                )
            }
        }
    }
}
