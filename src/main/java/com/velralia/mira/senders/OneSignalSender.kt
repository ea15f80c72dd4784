package com.velralia.mira.senders

/**
 * OneSignal gets user properties (as tags) only, never events.
 */
interface OneSignalSender : UserPropertiesSender
