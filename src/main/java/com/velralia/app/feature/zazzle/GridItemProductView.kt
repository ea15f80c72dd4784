/*
 * A product grid cell that inflates its layout, then shows a product's name plus the image and
 * price of its first colour, loading the image with Glide.
 */
package com.velralia.app.feature.zazzle

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide

class GridItemProductView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Runs before the property initialisers below so the child views exist when they are looked
     * up.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.view_zazzle_grid_item_product, this, true)
    }

    private val viewProductImage: ImageView = findViewById(R.id.productImage)
    private val viewProductName: TextView = findViewById(R.id.productName)
    private val viewProductPrice: TextView = findViewById(R.id.productPrice)

    /**
     * Expects product.colors to be non-empty, because first() throws on an empty list.
     */
    fun setProduct(product: ZazzleProduct) {
        Glide.with(viewProductImage)
            .load(product.colors.first().imageUrl)
            .into(viewProductImage)

        viewProductName.text = product.name

        viewProductPrice.text = product.colors.first().price
    }
}
