/*
 * Subclassing TypeReference captures ApplicationContext as a runtime type token for Kodein
 * lookups.
 */
package com.velralia.app

import com.velralia.core.ApplicationContext
import org.kodein.di.TypeReference

class ApplicationContextTypeRef : TypeReference<ApplicationContext>()
