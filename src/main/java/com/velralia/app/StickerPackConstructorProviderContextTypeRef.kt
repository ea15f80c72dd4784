/*
 * Captures the Android Context type for StickerPackConstructorProvider's lookup.
 */
package com.velralia.app

import android.content.Context

import org.kodein.di.TypeReference

class StickerPackConstructorProviderContextTypeRef : TypeReference<Context>()
