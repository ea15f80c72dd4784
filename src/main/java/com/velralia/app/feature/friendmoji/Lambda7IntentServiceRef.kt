/*
 * Records IntentService as a Kodein TypeReference type argument, readable at runtime.
 */
package com.velralia.app.feature.friendmoji

import com.velralia.core.IntentService
import org.kodein.di.TypeReference

class Lambda7IntentServiceRef : TypeReference<IntentService>()
