/*
 * Captures ProgressBarManager as a Kodein type token through this named subclass's generic
 * supertype.
 */
package com.velralia.app

import com.velralia.core.progress.ProgressBarManager
import org.kodein.di.TypeReference

internal class KodeinModulesKtModuleViewModels1_25Instance4: TypeReference<ProgressBarManager>()
