/*
 * Subclasses Kodein's TypeReference to capture ErrorDialogManager as a runtime type token.
 */
package com.velralia.app.fragments.emojimaker.navigation

import com.velralia.core.ErrorDialogManager

import org.kodein.di.TypeReference

private class ErrorDialogManagerReference : TypeReference<ErrorDialogManager>()
