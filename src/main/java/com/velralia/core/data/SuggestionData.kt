/*
 * Holds a suggestion's name and hidden flag as a parcelable value object.
 */
package com.velralia.core.data

import android.os.Parcelable

import com.velralia.core.utils.Constants
import kotlinx.android.parcel.IgnoredOnParcel
import kotlinx.android.parcel.Parcelize

@Parcelize
data class SuggestionData(
    override val name: String,
    override val isHidden: Boolean
): Suggestion, Parcelable {
    /**
     * Not parceled; the constructor sets it again from the constant when a SuggestionData is
     * unparceled.
     */
    @IgnoredOnParcel
    override val color: Int = Constants.DEFAULT_SUGGESTION_COLOR
}
