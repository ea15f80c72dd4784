/*
 * Produces the product list for the user's own face in the current locale; combine waits until
 * both sources have emitted once, then recomputes products whenever either the face or the locale
 * changes.
 */
package com.velralia.app.feature.zazzle

import com.velralia.core.data.repository.FaceRepository
import com.velralia.core.data.repository.LocaleRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine

class GetZazzleProductsFlowUseCase(
    private val repositoryFace: FaceRepository,
    private val repositoryLocale: LocaleRepository,
    private val repositoryZazzleProduct: ZazzleProductRepository
) {

    fun getProductsFlow(): Flow<List<ZazzleProduct>> {
        return repositoryFace.getFaceMyselfFlow().combine(repositoryLocale.localeFlow) { face, locale ->
            repositoryZazzleProduct.getProducts(locale, face)
        }
    }
}
