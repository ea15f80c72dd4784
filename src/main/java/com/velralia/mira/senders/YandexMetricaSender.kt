package com.velralia.mira.senders

/**
 * Events and user properties for AppMetrica (formerly Yandex Metrica).
 */
interface YandexMetricaSender : EventSender, UserPropertiesSender
