/*
 * Keeps the StickerRepository type available at runtime for a Kodein type lookup.
 */
package com.velralia.app.fragments.main

import com.velralia.core.data.repository.StickerRepository

import org.kodein.di.TypeReference

class FaceConstructorMvpPresenterSpecialInlinedInstance6 : TypeReference<StickerRepository>()
