/*
 * Captures DecideWheelEventSource as a supertype argument, letting Kodein resolve the generic type
 * despite erasure.
 */
package com.velralia.app.fragments.main

import com.velralia.app.decidewheel.events.DecideWheelEventSource

import org.kodein.di.TypeReference

internal class DecideWheelEventSourceTypeReference : TypeReference<DecideWheelEventSource>()
