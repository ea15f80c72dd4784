/*
 * Captures GenerateFaceInteractor as a Kodein TypeReference for retrieval.
 */
package com.velralia.app

import com.velralia.app.fragments.emojimaker.GenerateFaceInteractor
import org.kodein.di.TypeReference

class GenerateFaceInteractorReference : TypeReference<GenerateFaceInteractor>()
