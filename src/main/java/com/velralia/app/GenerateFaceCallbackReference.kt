/*
 * Captures GenerateFaceCallback as a Kodein TypeReference for retrieval.
 */
package com.velralia.app

import com.velralia.app.fragments.emojimaker.GenerateFaceCallback
import org.kodein.di.TypeReference

class GenerateFaceCallbackReference : TypeReference<GenerateFaceCallback>()
