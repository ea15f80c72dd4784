/*
 * Declares a view that can show and hide a progress indicator.
 */
package com.velralia.app.progress

interface ProgressBarView {

    fun show()

    fun hide()
}
