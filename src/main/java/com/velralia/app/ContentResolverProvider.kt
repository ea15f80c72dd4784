/*
 * Exposes the ContentResolver of the container's Context as a binding of its own. Other code can
 * then ask for a resolver without needing the Context.
 */
package com.velralia.app

import android.content.ContentResolver
import android.content.Context
import org.kodein.di.TT
import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal object ContentResolverProvider : Function1<NoArgSimpleBindingKodein<*>, ContentResolver> {

    override fun invoke(receiver: NoArgSimpleBindingKodein<*>): ContentResolver {
        val kodein = (receiver as org.kodein.di.DKodeinAware).dkodein
        val instance = kodein.Instance(
            type = TT(object : org.kodein.di.TypeReference<Context>() {}),
            tag = null,
        )
        // This is Kotlin property syntax for Context.getContentResolver() on the bound Context.
        return instance.contentResolver
    }
}
