package com.velralia.app

import org.kodein.di.TypeReference

/**
 * Kodein type token for PermissionRequestsManager; aliasing adds no distinct type.
 */
typealias PermissionRequestsManagerRef = TypeReference<PermissionRequestsManager>
