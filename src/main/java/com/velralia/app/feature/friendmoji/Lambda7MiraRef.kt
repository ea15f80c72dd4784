/*
 * Extends Kodein's TypeReference so the Mira type is kept as a token.
 */
package com.velralia.app.feature.friendmoji

import com.velralia.mira.Mira
import org.kodein.di.TypeReference

class Lambda7MiraRef : TypeReference<Mira>()
