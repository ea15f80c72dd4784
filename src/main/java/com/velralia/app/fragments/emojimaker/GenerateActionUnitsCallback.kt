/*
 * Turns the single listener callback into a suspend call that returns the generated string.
 */
package com.velralia.app.fragments.emojimaker

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class GenerateActionUnitsCallback {

    interface Listener {
        fun onActionUnitsGenerated(actionUnits: String)
    }

    var listener: Listener? = null

    /**
     * Each call replaces listener, which leaves any earlier caller suspended for good; a second
     * callback on the same continuation throws.
     */
    suspend fun onActionUnitsGenerated(): String {
        return suspendCoroutine { continuation ->
            listener = object : Listener {
                override fun onActionUnitsGenerated(actionUnits: String) {
                    continuation.resume(actionUnits)
                }
            }
        }
    }
}
