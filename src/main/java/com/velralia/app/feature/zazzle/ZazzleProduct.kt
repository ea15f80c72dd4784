/*
 * Carries a product with its color variants and sticker across Android parcels. writeToParcel
 * writes the id, the name, a color count, each color's five fields inline, and then the sticker.
 * The Parcel constructor, reached through CREATOR, reads the same sequence back, so the two must
 * change together.
 */
package com.velralia.app.feature.zazzle

import android.os.Parcel
import android.os.Parcelable
import com.velralia.core.data.Sticker

data class ZazzleProduct(
    val id: String,
    val name: String,
    val colors: List<Color>,
    val sticker: Sticker
) : Parcelable {
    /**
     * Each color is flattened to id, color, price, imageUrl and storeUrl, and createFromParcel
     * reads them back in that same order.
     */
    data class Color(val id: String, val color: Int, val price: String, val imageUrl: String, val storeUrl: String) : Parcelable {

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(id)
            dest.writeInt(color)
            dest.writeString(price)
            dest.writeString(imageUrl)
            dest.writeString(storeUrl)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Color> {
            override fun createFromParcel(parcel: Parcel): Color {
                return Color(
                    parcel.readString()!!,
                    parcel.readInt(),
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!
                )
            }

            override fun newArray(size: Int): Array<Color?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * The non-null assertions hold for parcels made by writeToParcel, since every string written
     * there comes from a non-null property.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        ArrayList<Color>().apply { repeat(parcel.readInt()) {
            val id = parcel.readString()!!
            val color = parcel.readInt()
            val price = parcel.readString()!!
            val imageUrl = parcel.readString()!!
            val storeUrl = parcel.readString()!!
            add(Color(id, color, price, imageUrl, storeUrl))
        } },
        parcel.readParcelable<Sticker>(ZazzleProduct::class.java.classLoader)!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)

        // Colors are written field by field rather than through Color's own writeToParcel,
        // matching the inline reads in the constructor.
        parcel.writeInt(colors.size)
        colors.forEach {
            parcel.writeString(it.id)
            parcel.writeInt(it.color)
            parcel.writeString(it.price)
            parcel.writeString(it.imageUrl)
            parcel.writeString(it.storeUrl)
        }

        parcel.writeParcelable(sticker, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ZazzleProduct> {
        override fun createFromParcel(parcel: Parcel): ZazzleProduct {
            return ZazzleProduct(parcel)
        }

        override fun newArray(size: Int): Array<ZazzleProduct?> {
            return arrayOfNulls(size)
        }
    }
}
