/*
 * Reads the line.separator system property once, on the first String.lineSeparator access.
 */
package com.velralia.core.extension

private val lineSeparatorDelegate = lazy { System.getProperty("line.separator")!! }

val String.Companion.lineSeparator: String
    get() = lineSeparatorDelegate.value
