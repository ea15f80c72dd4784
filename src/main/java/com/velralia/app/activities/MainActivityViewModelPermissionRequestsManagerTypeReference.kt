/*
 * Captures PermissionRequestsManager as a Kodein TypeReference for generic-aware instance lookups,
 * by type.
 */
package com.velralia.app.activities

import com.velralia.core.PermissionRequestsManager

import org.kodein.di.TypeReference

class MainActivityViewModelPermissionRequestsManagerTypeReference : TypeReference<PermissionRequestsManager>()
