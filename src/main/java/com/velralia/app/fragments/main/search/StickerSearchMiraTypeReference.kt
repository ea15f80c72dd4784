/*
 * Captures the Mira type as a Kodein type reference.
 */
package com.velralia.app.fragments.main.search

import com.velralia.mira.Mira
import org.kodein.di.TypeReference

class StickerSearchMiraTypeReference : TypeReference<Mira>()
