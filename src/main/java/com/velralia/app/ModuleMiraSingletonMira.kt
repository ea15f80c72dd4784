/*
 * Subclassing TypeReference lets Kodein capture Mira as a full type token.
 */
package com.velralia.app

import com.velralia.mira.Mira
import org.kodein.di.TypeReference

class ModuleMiraSingletonMira : TypeReference<Mira>()
