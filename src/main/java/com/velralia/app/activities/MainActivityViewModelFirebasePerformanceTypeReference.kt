/*
 * Captures FirebasePerformance as a Kodein TypeReference for generic-aware instance lookups.
 */
package com.velralia.app.activities

import com.google.firebase.perf.FirebasePerformance

import org.kodein.di.TypeReference

class MainActivityViewModelFirebasePerformanceTypeReference : TypeReference<FirebasePerformance>()
