/*
 * Forwards each sticker list unchanged to the wrapped collector, in the order it arrives.
 */
package com.velralia.core.data.repository

import com.velralia.core.data.Sticker
import kotlinx.coroutines.flow.FlowCollector

internal class ForwardingListCollector(private val collector: FlowCollector<List<Sticker>>) : FlowCollector<List<Sticker>> {

    override suspend fun emit(value: List<Sticker>) {
        return collector.emit(value)
    }
}
