/* Stand-in for OneSignal 3's OSNotificationPayload (see OneSignal.java): the push's id, launch URL and data. */
package com.onesignal;

import org.json.JSONObject;

public class OSNotificationPayload {
    public String notificationID;
    public String launchURL;
    public JSONObject additionalData;

    OSNotificationPayload(String notificationID, String launchURL, JSONObject additionalData) {
        this.notificationID = notificationID;
        this.launchURL = launchURL;
        this.additionalData = additionalData;
    }
}
