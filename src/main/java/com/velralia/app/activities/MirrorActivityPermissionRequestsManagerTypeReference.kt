package com.velralia.app.activities

import com.velralia.app.PermissionRequestsManager

import org.kodein.di.TypeReference

/**
 * Subclassing TypeReference keeps PermissionRequestsManager's full type at runtime for Kodein.
 */
class MirrorActivityPermissionRequestsManagerTypeReference : TypeReference<PermissionRequestsManager>()
