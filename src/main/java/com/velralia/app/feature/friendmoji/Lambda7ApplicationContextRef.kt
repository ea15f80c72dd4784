/*
 * Captures ApplicationContext as a Kodein type token; it matches Lambda8ApplicationContextRef's
 * type.
 */
package com.velralia.app.feature.friendmoji

import com.velralia.core.ApplicationContext
import org.kodein.di.TypeReference

class Lambda7ApplicationContextRef : TypeReference<ApplicationContext>()
