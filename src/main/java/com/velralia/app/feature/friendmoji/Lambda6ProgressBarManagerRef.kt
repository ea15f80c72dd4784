/*
 * Kodein TypeReference subclass recording ProgressBarManager as a concrete type at runtime.
 */
package com.velralia.app.feature.friendmoji

import com.velralia.core.progress.ProgressBarManager
import org.kodein.di.TypeReference

class Lambda6ProgressBarManagerRef : TypeReference<ProgressBarManager>()
