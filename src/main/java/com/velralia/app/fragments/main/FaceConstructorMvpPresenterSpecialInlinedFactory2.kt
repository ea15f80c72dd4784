/*
 * Keeps the StickerImageUrlBuilder type available at runtime for a Kodein type lookup.
 */
package com.velralia.app.fragments.main

import com.velralia.core.StickerImageUrlBuilder

import org.kodein.di.TypeReference

class FaceConstructorMvpPresenterSpecialInlinedFactory2 : TypeReference<StickerImageUrlBuilder>()
