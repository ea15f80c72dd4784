// Stand-in for Fabric Answers (com.crashlytics.android.answers, a retired analytics SDK not served
// by Maven Central): custom events are written to the log.
package com.crashlytics.android.answers

import android.util.Log

class Answers {
    fun logCustom(event: CustomEvent) {
        Log.i("Answers", event.toString())
    }
}

/** An event by name with its attributes (text or numbers). */
open class CustomEvent(val eventName: String) {
    private val customAttributes = linkedMapOf<String, Any?>()

    fun putCustomAttribute(key: String, value: String?): CustomEvent = apply { customAttributes[key] = value }

    fun putCustomAttribute(key: String, value: Number?): CustomEvent = apply { customAttributes[key] = value }

    override fun toString() = "$eventName $customAttributes"
}
