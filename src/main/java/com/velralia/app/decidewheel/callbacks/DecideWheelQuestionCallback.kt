/*
 * Holds an optional Question-selection listener, null until something assigns it.
 */
package com.velralia.app.decidewheel.callbacks

import com.velralia.app.decidewheel.data.Question

class DecideWheelQuestionCallback {

    interface Listener {
        fun onQuestionSelected(question: Question)
    }

    var listener: Listener? = null
}
