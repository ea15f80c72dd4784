/*
 * Supplies FirebaseAnalytics to a Kodein binding by resolving the untagged Context from the direct
 * container and passing it to FirebaseAnalytics.getInstance.
 */
package com.velralia.app

import android.content.Context
import com.google.firebase.analytics.FirebaseAnalytics
import org.kodein.di.DKodeinAware
import org.kodein.di.TT
import org.kodein.di.TypeReference
import org.kodein.di.bindings.NoArgSimpleBindingKodein

@Suppress("GrazieInspection", "RemoveExplicitSuperQualifier", "ObjectPropertyName", "ClassName", "RemoveRedundantQualifierName", "LocalVariableName", "PrivatePropertyName", "FunctionName", "PropertyName")
internal object FirebaseAnalyticsFactory : Function1<NoArgSimpleBindingKodein<*>, FirebaseAnalytics> {
    override fun invoke(it: NoArgSimpleBindingKodein<*>): FirebaseAnalytics {
        // getInstance returns the shared analytics object, so repeated invokes yield the same
        // instance. The DKodeinAware cast throws if the context does not implement that interface.
        return FirebaseAnalytics.getInstance((it as DKodeinAware).dkodein.Instance(TT(object : TypeReference<Context>() {}), null))
    }

}
