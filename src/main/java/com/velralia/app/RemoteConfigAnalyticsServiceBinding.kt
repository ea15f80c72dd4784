/*
 * Kodein provider that wires a RemoteConfigAnalyticsService from six untagged bindings:
 * FirebasePerformance, RemoteConfigRepository, FirebaseRemoteConfig, ProfileStorage, ABTestService
 * and Mira.
 */
package com.velralia.app

import com.velralia.core.analytics.RemoteConfigAnalyticsService

import org.kodein.di.TT
import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal object RemoteConfigAnalyticsServiceBinding : (NoArgSimpleBindingKodein<Any>) -> RemoteConfigAnalyticsService {

    override fun invoke(kodein: NoArgSimpleBindingKodein<Any>): RemoteConfigAnalyticsService = with(kodein) {
        // Arguments are named, so their order is free; each lookup runs every time invoke is
        // called and is keyed only by its captured type, since the tag is null.
        RemoteConfigAnalyticsService(
                firebasePerformance = dkodein.Instance(TT(RemoteConfigAnalyticsPerformanceType()), null),
                remoteConfig = dkodein.Instance(TT(RemoteConfigAnalyticsRepositoryType()), null),
                firebaseRemoteConfig = dkodein.Instance(TT(RemoteConfigAnalyticsConfigType()), null),
                profileStorage = dkodein.Instance(TT(RemoteConfigAnalyticsStorageType()), null),
                serviceAbTest = dkodein.Instance(TT(RemoteConfigAnalyticsAbTestType()), null),
                mira = dkodein.Instance(TT(RemoteConfigAnalyticsMiraType()), null)
        )
    }
}
