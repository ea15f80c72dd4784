/*
 * Maps each one-time purchase product to its store SKU id.
 */
package com.velralia.core.data.repository

enum class Product(val skuId: String) {

    FOREVER("subscription_forever_08012020")

}
