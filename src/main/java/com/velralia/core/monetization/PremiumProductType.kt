/*
 * Distinguishes recurring subscription products from one-time purchases.
 */
package com.velralia.core.monetization

enum class PremiumProductType {
    SUBSCRIPTION,
    ONETIME,
}
