/*
 * Closed set of create actions: the story and product events carry a nullable payload and the
 * other two carry none, so a when over them can be exhaustive.
 */
package com.velralia.app.feature.create

import com.velralia.app.feature.zazzle.ZazzleProduct
import com.velralia.core.data.RemoteBackground

sealed class CreateEvent {

    data class CreateStory(val background: RemoteBackground?) : CreateEvent()

    object CreateStickerWithText : CreateEvent()

    data class NavigateToZazzleProduct(val zazzleProduct: ZazzleProduct?) : CreateEvent()

    object ShowMonetizationOnboarding : CreateEvent()

}
