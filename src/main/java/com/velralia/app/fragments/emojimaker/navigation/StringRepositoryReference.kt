/*
 * Subclasses Kodein's TypeReference to capture StringRepository as a runtime type token.
 */
package com.velralia.app.fragments.emojimaker.navigation

import com.velralia.core.data.repository.StringRepository

import org.kodein.di.TypeReference

private class StringRepositoryReference : TypeReference<StringRepository>()
