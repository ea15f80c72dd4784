/*
 * Captures the Android Context type for ProfileStorageProvider's container lookup.
 */
package com.velralia.app

import android.content.Context

import org.kodein.di.TypeReference

class ProfileStorageProviderContextTypeRef : TypeReference<Context>()
