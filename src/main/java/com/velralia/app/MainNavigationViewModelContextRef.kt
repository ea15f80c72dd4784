/*
 * Aliases Kodein's Context token; it is interchangeable with every other TypeReference<Context>
 * alias.
 */
package com.velralia.app

import android.content.Context
import org.kodein.di.TypeReference

typealias MainNavigationViewModelContextRef = TypeReference<Context>
