package com.velralia.app.feature.friendmoji

import com.velralia.core.IntentService
import org.kodein.type.TypeReference

/**
 * Subclassing keeps IntentService readable at runtime as a generic type argument.
 */
class Lambda7IntentServiceRef : TypeReference<IntentService>()
