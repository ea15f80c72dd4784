/*
 * Names a reusable type token that captures Android's Context as TypeReference's argument.
 */
package com.velralia.app

import android.content.Context

import org.kodein.di.TypeReference

class ContextTypeReference : TypeReference<Context>()
