/*
 * Captures ProgressBarManager as a Kodein TypeReference for retrieval.
 */
package com.velralia.app

import com.velralia.core.progress.ProgressBarManager
import org.kodein.di.TypeReference

class ProgressBarManagerReference : TypeReference<ProgressBarManager>()
