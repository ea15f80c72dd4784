/*
 * Subclasses Kodein's TypeReference to capture GenerateFaceCallback as a runtime type token.
 */
package com.velralia.app.fragments.emojimaker.navigation

import com.velralia.app.fragments.emojimaker.GenerateFaceCallback

import org.kodein.di.TypeReference

private class GenerateFaceCallbackReference : TypeReference<GenerateFaceCallback>()
