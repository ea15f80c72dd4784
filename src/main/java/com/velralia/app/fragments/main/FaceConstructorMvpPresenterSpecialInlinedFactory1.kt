/*
 * Keeps the Sticker generic type available at runtime for a Kodein type lookup.
 */
package com.velralia.app.fragments.main

import com.velralia.core.data.Sticker

import org.kodein.di.TypeReference

class FaceConstructorMvpPresenterSpecialInlinedFactory1 : TypeReference<Sticker>()
