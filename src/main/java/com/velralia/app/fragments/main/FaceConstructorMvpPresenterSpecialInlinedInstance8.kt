/*
 * Keeps the FirebasePerformance type available at runtime for a Kodein type lookup.
 */
package com.velralia.app.fragments.main

import com.google.firebase.perf.FirebasePerformance

import org.kodein.di.TypeReference

class FaceConstructorMvpPresenterSpecialInlinedInstance8 : TypeReference<FirebasePerformance>()
