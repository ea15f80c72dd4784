/*
 * Subclasses Kodein's TypeReference to capture ProfileStorage as a runtime type token.
 */
package com.velralia.app.fragments.emojimaker.navigation

import com.velralia.core.ProfileStorage

import org.kodein.di.TypeReference

private class ProfileStorageReference : TypeReference<ProfileStorage>()
