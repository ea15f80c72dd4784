package com.velralia.core.extension

import android.graphics.Point
import android.view.View

/**
 * The view's top-left corner in window coordinates.
 */
val View.locationInWindowAsPoint: Point
    get() {
        val location = IntArray(2)
        getLocationInWindow(location)
        return Point(location[0], location[1])
    }
