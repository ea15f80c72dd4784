/*
 * Adds File helpers that report thrown errors as false, and a copy-then-delete move.
 */
package com.velralia.core.extension

import java.io.File

fun File.deleteRecursivelyQuietly() =
    try {
        deleteRecursively()
    } catch (_: Throwable) {
        false
    }
fun File.deleteQuietly() =
    try {
        delete()
    } catch (_: Throwable) {
        false
    }
/**
 * The && deletes the source only when copyRecursively returned true.
 */
fun File.moveRecursively(target: File, overwrite: Boolean) =
    copyRecursively(target, overwrite) && deleteRecursively()
