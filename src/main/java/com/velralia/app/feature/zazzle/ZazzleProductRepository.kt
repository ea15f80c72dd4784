/*
 * Fetches the product list from the mirror API and converts each JSON product with the mapper.
 * Each conversion gets the locale's currency formatter and a one-dollar rate. Products the mapper
 * rejects with null are dropped, and the rest are indexed by id.
 */
package com.velralia.app.feature.zazzle

import com.velralia.core.data.Face
import com.velralia.core.network.MirrorApiRepository
import java.text.NumberFormat
import java.util.Currency
import java.util.Locale

class ZazzleProductRepository(
    private val repositoryMirrorApi: MirrorApiRepository,
    private val mapperZazzleProduct: ZazzleJsonProductMapper
) {

    private lateinit var productIdToProductMap: Map<String, ZazzleProduct>

    suspend fun getProducts(locale: Locale, face: Face): List<ZazzleProduct> {
        // Throws IllegalArgumentException when the locale has no supported country.
        val currency = Currency.getInstance(locale)
        val currencyFormat = NumberFormat.getCurrencyInstance(locale)
        currencyFormat.currency = currency
        // Fetched once before the product list and passed to every mapping call.
        val oneDollarPriceRate = repositoryMirrorApi.getOneDollarPrice(currency.currencyCode).rate

        val zazzleProducts = repositoryMirrorApi.getZazzleProducts()
            .mapNotNull { zazzleJsonProduct ->
                mapperZazzleProduct.toZazzleProduct(
                    locale,
                    face,
                    currencyFormat,
                    oneDollarPriceRate,
                    zazzleJsonProduct
                )
            }

        // If two products share an id, the last one wins. The map is replaced on every call.
        productIdToProductMap = zazzleProducts.associateBy { it.id }

        return zazzleProducts
    }
}
