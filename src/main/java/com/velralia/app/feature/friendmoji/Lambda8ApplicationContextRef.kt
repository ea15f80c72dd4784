/*
 * Captures ApplicationContext via TypeReference, the same type Lambda7ApplicationContextRef
 * captures.
 */
package com.velralia.app.feature.friendmoji

import com.velralia.core.ApplicationContext
import org.kodein.di.TypeReference

class Lambda8ApplicationContextRef : TypeReference<ApplicationContext>()
