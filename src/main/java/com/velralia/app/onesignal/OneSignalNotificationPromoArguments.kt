/*
 * Holds the promo argument's string value: Paywall is "paywall".
 */
package com.velralia.app.onesignal

enum class OneSignalNotificationPromoArguments(val value: String) {
    Paywall("paywall")
}
