package com.velralia.core.extension

import android.content.res.Resources
import android.graphics.drawable.BitmapDrawable
import androidx.annotation.DrawableRes
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.toBitmap

/**
 * Renders a drawable resource (bitmap or XML) into a [BitmapDrawable] of these resources' density.
 */
fun Resources.createBitmapDrawable(@DrawableRes id: Int): BitmapDrawable =
    BitmapDrawable(this, ResourcesCompat.getDrawable(this, id, null)!!.toBitmap())
