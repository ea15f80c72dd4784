/*
 * Build flags; both development checks are hard-coded false.
 */
package com.velralia.core.utils

object DevelopmentUtils {
    val isDevelopmentBuild = false
    val isDevelopmentDebugBuild = false

    var isOblik = true
        private set
}
