package com.velralia.mira.senders

/**
 * Events and user properties for PostHog.
 */
interface PostHogSender : EventSender, UserPropertiesSender
