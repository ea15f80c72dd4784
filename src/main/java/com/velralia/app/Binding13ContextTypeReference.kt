/*
 * Captures Context as a Kodein type token for dependency lookups.
 */
package com.velralia.app

import android.content.Context
import org.kodein.di.TypeReference

class Binding13ContextTypeReference : TypeReference<Context>()
