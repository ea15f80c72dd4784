/*
 * Holds one shared context behind synchronized access. resetContext() closes the current registry
 * and installs a fresh one.
 */
package com.velralia.app.kodein

object CreateStickerPackContextFinder {
    @get:Synchronized
    var context: CreateStickerPackContext = CreateStickerPackContext()
        private set

    @Synchronized
    fun resetContext() {
        context.close()
        context = CreateStickerPackContext()
    }
}
