/*
 * Holds one emission of getPurchaseContainers, whose state string decides when the flow ends.
 */
package com.velralia.app.selnodex

import com.selnodex.api.entity.containers.DataContainer
import com.selnodex.api.entity.containers.Product

data class SelnodexGetPurchaseContainersResult(
    val containers: List<DataContainer>,
    val products: List<Product>,
    val state: String
)
