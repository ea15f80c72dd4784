/*
 * Turns a SharedPreferences Boolean into a Flow returned by a delegated property, and each read of
 * the property builds a new Flow.
 */
package com.velralia.core

import android.content.SharedPreferences
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty
import kotlinx.coroutines.channels.BroadcastChannel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart

/**
 * A Flow of the Boolean under [name]: the current value first, then each changed value, as the
 * keys arrive on [keyChangedChannel].
 */
class BooleanFlowPreference(
    private val keyChangedChannel: BroadcastChannel<String>,
    private val sharedPreferences: SharedPreferences,
    private val name: String,
    private val defaultValue: Boolean
) : ReadOnlyProperty<Any, Flow<Boolean>> {

    /**
     * onStart emits the stored value before any key arrives. Keys for other names are filtered
     * out. distinctUntilChanged drops repeats, so writing true twice after an initial true emits
     * nothing more.
     */
    override fun getValue(thisRef: Any, property: KProperty<*>): Flow<Boolean> =
        keyChangedChannel.asFlow()
            .filter { it == name }
            .map { sharedPreferences.getBoolean(name, defaultValue) }
            .onStart { emit(sharedPreferences.getBoolean(name, defaultValue)) }
            .distinctUntilChanged()
}
