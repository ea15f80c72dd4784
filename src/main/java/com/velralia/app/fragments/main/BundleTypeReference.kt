/*
 * Captures the Android Bundle type as a supertype argument so Kodein can resolve it despite
 * erasure.
 */
package com.velralia.app.fragments.main

import android.os.Bundle

import org.kodein.di.TypeReference

internal class BundleTypeReference : TypeReference<Bundle>()
