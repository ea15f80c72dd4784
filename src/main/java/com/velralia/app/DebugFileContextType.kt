/*
 * Captures Context as a Kodein lookup type via its superclass.
 */
package com.velralia.app

import android.content.Context

import org.kodein.di.TypeReference

class DebugFileContextType : TypeReference<Context>()
