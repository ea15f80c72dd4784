/*
 * Subclassing TypeReference lets Kodein capture AmplitudeSender as a full type token.
 */
package com.velralia.app

import com.velralia.mira.senders.AmplitudeSender
import org.kodein.di.TypeReference

class ModuleMiraAmplitudeSenderInstance : TypeReference<AmplitudeSender>()
