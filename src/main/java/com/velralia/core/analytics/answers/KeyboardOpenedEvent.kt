/*
 * An Answers "Keyboard opened" event that sets its host attribute at construction.
 */
package com.velralia.core.analytics.answers

import com.crashlytics.android.answers.CustomEvent

class KeyboardOpenedEvent(host: String) : CustomEvent("Keyboard opened") {

    init {
        putCustomAttribute("host", host)
    }

}
