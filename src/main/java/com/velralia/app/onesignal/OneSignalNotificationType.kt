/*
 * Pairs each notification type with its string value, "tag" or "promo".
 */
package com.velralia.app.onesignal

enum class OneSignalNotificationType(val value: String) {
    Tag("tag"),
    Promo("promo")
}
