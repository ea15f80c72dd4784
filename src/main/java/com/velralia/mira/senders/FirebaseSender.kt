package com.velralia.mira.senders

/**
 * Events and user properties for Firebase Analytics; MiraBase gives it the shortened event and property names.
 */
interface FirebaseSender : EventSender, UserPropertiesSender
