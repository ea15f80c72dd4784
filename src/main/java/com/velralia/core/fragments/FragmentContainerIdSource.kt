/*
 * Exposes an integer container id through one read-only property.
 */
package com.velralia.core.fragments

interface FragmentContainerIdSource {
    val fragmentContainerId: Int
}
