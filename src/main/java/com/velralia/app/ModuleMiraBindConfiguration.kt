/*
 * Subclassing TypeReference lets Kodein capture MiraConfiguration as a full type token.
 */
package com.velralia.app

import com.velralia.mira.MiraConfiguration
import org.kodein.di.TypeReference

class ModuleMiraBindConfiguration : TypeReference<MiraConfiguration>()
