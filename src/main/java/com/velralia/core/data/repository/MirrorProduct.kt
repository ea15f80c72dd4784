/*
 * Purchasable products, each holding its store SKU id.
 */
package com.velralia.core.data.repository

enum class MirrorProduct(val skuId: String) {

    FOREVER("subscription_forever_08012020")

}
