/*
 * Holds a single compile-time Boolean constant, isOblik, that is always true.
 */
package com.velralia.app.utils

object DevelopmentUtils {

    const val isOblik = true
}
