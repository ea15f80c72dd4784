/*
 * Supplies a share item's icon as a Single and its caption as a Maybe that may complete empty.
 */
package com.velralia.core.data.repository

import android.graphics.drawable.Drawable

import com.velralia.core.data.ShareItem

import io.reactivex.Maybe
import io.reactivex.Single

interface ShareItemRepository {
    fun getIconSingle(shareItem: ShareItem): Single<Drawable>

    fun getCaptionMaybe(shareItem: ShareItem): Maybe<CharSequence>
}
