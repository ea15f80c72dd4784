/*
 * Turns a purchase into its original JSON text with a newline before and after.
 */
package com.velralia.core.data.repository

import com.android.billingclient.api.Purchase

internal val inAppsString = { purchase: Purchase -> "\n${purchase.originalJson}\n" }
