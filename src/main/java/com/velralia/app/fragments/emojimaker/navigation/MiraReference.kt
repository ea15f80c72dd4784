/*
 * Subclasses Kodein's TypeReference to capture Mira as a runtime type token.
 */
package com.velralia.app.fragments.emojimaker.navigation

import com.velralia.mira.Mira

import org.kodein.di.TypeReference

private class MiraReference : TypeReference<Mira>()
