/*
 * Gives a shorter name to Kodein's type token for PermissionRequestsManager.
 */
package com.velralia.app

import com.velralia.core.PermissionRequestsManager
import org.kodein.di.TypeReference

typealias PermissionRequestsManagerRef = TypeReference<PermissionRequestsManager>
