/*
 * Formats a purchase the same way as inAppsString: its original JSON with a newline on each side.
 */
package com.velralia.core.data.repository

import com.android.billingclient.api.Purchase

internal val subscriptionsString = { purchase: Purchase -> "\n${purchase.originalJson}\n" }
