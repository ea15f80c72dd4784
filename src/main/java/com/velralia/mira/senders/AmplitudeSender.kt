package com.velralia.mira.senders

/**
 * Events and user properties for Amplitude.
 */
interface AmplitudeSender : EventSender, UserPropertiesSender
