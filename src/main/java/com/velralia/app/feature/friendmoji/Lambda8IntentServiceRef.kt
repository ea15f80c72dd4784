/*
 * Records IntentService as a Kodein type token, matching Lambda7IntentServiceRef's type.
 */
package com.velralia.app.feature.friendmoji

import com.velralia.core.IntentService
import org.kodein.di.TypeReference

class Lambda8IntentServiceRef : TypeReference<IntentService>()
