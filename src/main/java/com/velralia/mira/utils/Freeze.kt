package com.velralia.mira.utils

/**
 * Marks a value as shared read-only. On the JVM objects need no freezing, so it returns the value
 * itself.
 */
fun <T> T.freeze(): T = this
