/*
 * Holds one buffered broadcast channel, and each subscriber gets only the events sent after it
 * subscribed.
 */
package com.velralia.app.decidewheel.events

import kotlinx.coroutines.channels.BroadcastChannel
import kotlinx.coroutines.channels.Channel

class DecideWheelEventProvider {
    val channel = BroadcastChannel<DecideWheelEvent>(Channel.BUFFERED)
}
