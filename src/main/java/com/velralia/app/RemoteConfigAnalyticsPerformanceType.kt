/*
 * Its generic argument, FirebasePerformance, is the type Kodein resolves it to.
 */
package com.velralia.app

import com.google.firebase.perf.FirebasePerformance

import org.kodein.di.TypeReference

class RemoteConfigAnalyticsPerformanceType : TypeReference<FirebasePerformance>()
