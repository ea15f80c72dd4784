package com.velralia.mira.utils

/**
 * Takes a read-only snapshot of the properties, so a caller's mutable map changed after the call
 * does not change what a sender received. Null values are kept: each sender decides how to send
 * them.
 */
fun processProperties(properties: Map<String, Any?>): Map<String, Any?> = properties.toMap()
