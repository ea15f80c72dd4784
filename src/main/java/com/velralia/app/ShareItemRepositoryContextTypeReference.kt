/*
 * Captures the Context type as a runtime token for Kodein lookups.
 */
package com.velralia.app

import android.content.Context
import org.kodein.di.TypeReference

class ShareItemRepositoryContextTypeReference : TypeReference<Context>()
