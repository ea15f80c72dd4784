/*
 * A plain grid header view whose content comes entirely from the layout it inflates into itself;
 * it has no state or setters of its own.
 */
package com.velralia.app.feature.zazzle

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

class GridItemHeaderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    init {
        LayoutInflater.from(context).inflate(R.layout.view_zazzle_grid_item_header, this, true)
    }

}
