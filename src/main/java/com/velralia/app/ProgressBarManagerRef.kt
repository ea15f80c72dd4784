/*
 * Gives a shorter name to Kodein's type token for ProgressBarManager.
 */
package com.velralia.app

import com.velralia.core.progress.ProgressBarManager
import org.kodein.di.TypeReference

typealias ProgressBarManagerRef = TypeReference<ProgressBarManager>
