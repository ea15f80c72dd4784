/*
 * Sends user properties to OneSignal as tags built from a JSONObject of the map.
 */
package com.velralia.core.analytics.mira

import com.onesignal.OneSignal

import org.json.JSONObject

class OneSignalSender : com.velralia.mira.senders.OneSignalSender {

    override fun sendUserProperties(userProperties: Map<String, Any?>) {
        // Any Throwable from building or sending the tags is caught and dropped, so the caller
        // never sees a failure.
        try {
            OneSignal.sendTags(JSONObject(userProperties))
        } catch (e: Throwable) {
        }
    }

}
