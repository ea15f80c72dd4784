/*
 * Subclasses Kodein's TypeReference to capture ProgressBarManager as a runtime type token.
 */
package com.velralia.app.fragments.emojimaker.navigation

import com.velralia.core.progress.ProgressBarManager

import org.kodein.di.TypeReference

private class ProgressBarManagerReference : TypeReference<ProgressBarManager>()
