/*
 * Turns a ViewTreeObserver's window focus callbacks into a cold Flow of booleans. Each collector
 * registers its own listener, and that listener is removed when collection ends.
 */
package com.velralia.core.extension

import android.view.ViewTreeObserver
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

val ViewTreeObserver.windowFocusChangeFlow: Flow<Boolean>
    get() = callbackFlow {
        val listener = ViewTreeObserver.OnWindowFocusChangeListener { hasFocus ->
            trySendBlocking(hasFocus)
        }

        addOnWindowFocusChangeListener(listener)

        awaitClose { removeOnWindowFocusChangeListener(listener) }
    }
