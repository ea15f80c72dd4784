/*
 * Chooses which set of backgrounds the selector requests from the repository.
 */
package com.velralia.feature.backgroundselector

internal enum class BackgroundType {
    Story,
    Room
}
