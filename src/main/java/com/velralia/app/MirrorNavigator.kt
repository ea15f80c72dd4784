/*
 * Turns navigation requests into Event values and publishes them on a hot shared flow for
 * whichever component collects eventsFlow. Each public method wraps its arguments in one Event
 * subtype and emits it with tryEmit, so callers need no coroutine. No replay is configured, so any
 * event emitted while nothing is collecting is lost.
 */
package com.velralia.app

import com.velralia.core.monetization.MonetizationOnboardingFirstStartLocation
import com.velralia.core.monetization.MonetizationOnboardingPaywallVersion
import com.velralia.mira.MiraMonetizationOnboardingSource
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

class MirrorNavigator {

    sealed class Event {
        object Back : Event()
        data class BackTo(val tag: String) : Event()
        data class NavigateToMonetizationOnboardingWithSource(
            val source: MiraMonetizationOnboardingSource,
            val version: MonetizationOnboardingPaywallVersion?
        ) : Event()
        data class NavigateToMonetizationOnboardingWithLocation(
            val location: MonetizationOnboardingFirstStartLocation
        ) : Event()
    }

    /**
     * The unbounded extra buffer lets tryEmit succeed even when a collector is slow, so pending
     * events queue up instead of being dropped or suspending the caller.
     */
    private val eventsChannel: MutableSharedFlow<Event> = MutableSharedFlow(extraBufferCapacity = Int.MAX_VALUE)

    val eventsFlow: SharedFlow<Event> = eventsChannel

    fun back() {
        eventsChannel.tryEmit(Event.Back)
    }

    fun backTo(tag: String) {
        eventsChannel.tryEmit(Event.BackTo(tag))
    }

    fun navigateToMonetizationOnboarding(
        source: MiraMonetizationOnboardingSource
    ) {
        // A null version marks a request made without a paywall version, while the two-argument
        // overload below fills it in.
        eventsChannel.tryEmit(
            Event.NavigateToMonetizationOnboardingWithSource(
                source = source,
                version = null
            )
        )
    }

    fun navigateToMonetizationOnboarding(
        source: MiraMonetizationOnboardingSource,
        version: MonetizationOnboardingPaywallVersion
    ) {
        eventsChannel.tryEmit(
            Event.NavigateToMonetizationOnboardingWithSource(
                source = source,
                version = version
            )
        )
    }

    fun navigateToMonetizationOnboarding(
        location: MonetizationOnboardingFirstStartLocation
    ) {
        eventsChannel.tryEmit(
            Event.NavigateToMonetizationOnboardingWithLocation(location = location)
        )
    }
}
