package com.velralia.core.monetization

/**
 * A set of products offered together on one paywall screen.
 */
interface Paywall {
    val products: List<PremiumProduct>
}
