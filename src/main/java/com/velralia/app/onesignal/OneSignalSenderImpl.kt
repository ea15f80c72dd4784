/*
 * Sends user property maps to OneSignal as tags, wrapped in a JSONObject; any throwable raised
 * while sending is swallowed.
 */
package com.velralia.app.onesignal

import com.velralia.mira.senders.OneSignalSender
import com.onesignal.OneSignal
import org.json.JSONObject

class OneSignalSenderImpl() : OneSignalSender {

    override fun sendUserProperties(userProperties: Map<String, Any>) {
        try {
            OneSignal.sendTags(JSONObject(userProperties))
        } catch (throwable: Throwable) {
            // Failures to send user properties are ignored
        }
    }

}
