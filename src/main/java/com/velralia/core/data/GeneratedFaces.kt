/*
 * Holds a kenga face and an anime face, returns the one that matches a FaceStyle, and parcels both
 * as nested Parcelables.
 */
package com.velralia.core.data

import android.os.Parcel
import android.os.Parcelable

data class GeneratedFaces(
    val faceKenga: Face,
    val faceAnime: Face
) : Parcelable {
    fun getFace(faceStyle: FaceStyle): Face {
        return when(faceStyle) {
            FaceStyle.KENGA -> faceKenga
            FaceStyle.ANIME -> faceAnime
            // Generation returns no mau face; the kenga one stands in
            FaceStyle.MAU -> faceKenga
        }
    }

    override fun describeContents(): Int = 0

    /**
     * Writes kenga first, then anime, which is the order createFromParcel reads them back.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(faceKenga, flags)
        parcel.writeParcelable(faceAnime, flags)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<GeneratedFaces> {
            override fun createFromParcel(parcel: Parcel): GeneratedFaces {
                // Both reads use this class's class loader to rebuild the faces, and !! makes a
                // missing face throw instead of leaving a null field.
                return GeneratedFaces(parcel.readParcelable(GeneratedFaces::class.java.classLoader)!!, parcel.readParcelable(GeneratedFaces::class.java.classLoader)!!)
            }

            override fun newArray(size: Int): Array<GeneratedFaces?> {
                return arrayOfNulls(size)
            }

        }
    }
}
