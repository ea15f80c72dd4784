/*
 * Upcasts a Channel to ReceiveChannel, the same object, hiding its send side.
 */
package com.velralia.core.extension

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ReceiveChannel

val <T> Channel<T>.receiveChannel: ReceiveChannel<T>
    get() = this
