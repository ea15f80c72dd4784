/*
 * Records Context in its generic supertype as a container lookup key.
 */
package com.velralia.app

import android.content.Context
import org.kodein.di.TypeReference

internal class KodeinModulesKtModuleViewModels1_29Instance1: TypeReference<Context>()
